// Stand-in for Google Maps' MarkerOptions, the settings a marker is added to the map with;
// see README.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng mPosition;
    float mRotation;
    float mAnchorU = 0.5f;
    float mAnchorV = 1.0f;
    BitmapDescriptor mIcon;
    boolean mVisible = true;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions rotation(float rotation) {
        mRotation = rotation;
        return this;
    }

    /** The point of the image (fractions of its width and height) that sits on the position. */
    public MarkerOptions anchor(float u, float v) {
        mAnchorU = u;
        mAnchorV = v;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        mVisible = visible;
        return this;
    }
}
