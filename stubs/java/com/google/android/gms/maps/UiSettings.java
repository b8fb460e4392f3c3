// Stand-in for Google Maps' UiSettings, the map's own on-screen controls. This map draws no
// controls; it keeps the setting only; see README.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean mZoomControlsEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }
}
