// Stand-in for Google Play services' LocationSettingsRequest, the location requests whose device
// settings are to be checked. The check here always passes, so the requests are not kept;
// see README.
package com.google.android.gms.location;

public final class LocationSettingsRequest {

    public static final class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }

    private LocationSettingsRequest() {
    }
}
