// Stand-in for Google Maps' CameraUpdate, a camera move worked out against the map it is applied
// to; see README.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    private final LatLng mTarget;
    private final Float mZoom;
    private final LatLngBounds mBounds;
    private final int mPadding;

    /** A null target or zoom keeps the camera's; bounds, if given, decide both. */
    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int padding) {
        mTarget = target;
        mZoom = zoom;
        mBounds = bounds;
        mPadding = padding;
    }

    CameraPosition resolve(GoogleMap map) {
        CameraPosition current = map.getCameraPosition();
        if (mBounds != null) {
            return fit(map);
        }
        return new CameraPosition(mTarget != null ? mTarget : current.target,
                GoogleMap.clampZoom(mZoom != null ? mZoom : current.zoom));
    }

    /** The centre of the bounds, at the highest zoom that shows them inside the padded view. */
    private CameraPosition fit(GoogleMap map) {
        double west = Projection.x(mBounds.southwest.longitude);
        double spanX = Projection.x(mBounds.northeast.longitude) - west;
        if (spanX < 0) {
            spanX += 1;
        }
        double north = Projection.y(mBounds.northeast.latitude);
        double spanY = Projection.y(mBounds.southwest.latitude) - north;
        int[] padding = map.getPadding();
        double width = Math.max(1, map.getMapWidth() - padding[0] - padding[2] - 2 * mPadding);
        double height = Math.max(1, map.getMapHeight() - padding[1] - padding[3] - 2 * mPadding);
        double zoom0 = Projection.worldSize(0, map.getDensity());
        double zoom = Math.log(Math.min(width / (spanX * zoom0), height / (spanY * zoom0))) / Math.log(2);
        return new CameraPosition(Projection.latLng(west + spanX / 2, north + spanY / 2), GoogleMap.clampZoom((float) zoom));
    }
}
