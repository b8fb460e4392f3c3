// Stand-in for Google Maps' Projection, which turns points of the earth into pixels of the map
// view and back for the camera at the time it was taken. It uses the Web Mercator projection: at
// zoom z the world is 256 dp * 2^z wide, and the camera target sits at the centre of the view less
// its padding; see README.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    private static final double MAX_LATITUDE = 85.05112878;

    private final double mTargetX;
    private final double mTargetY;
    private final double mWorldSize;
    private final double mCenterX;
    private final double mCenterY;

    Projection(CameraPosition camera, double centerX, double centerY, float density) {
        mTargetX = x(camera.target.longitude);
        mTargetY = y(camera.target.latitude);
        mWorldSize = worldSize(camera.zoom, density);
        mCenterX = centerX;
        mCenterY = centerY;
    }

    public Point toScreenLocation(LatLng location) {
        double dx = x(location.longitude) - mTargetX;
        dx -= Math.rint(dx);
        double dy = y(location.latitude) - mTargetY;
        return new Point((int) Math.round(mCenterX + dx * mWorldSize), (int) Math.round(mCenterY + dy * mWorldSize));
    }

    public LatLng fromScreenLocation(Point point) {
        return latLng(mTargetX + (point.x - mCenterX) / mWorldSize, mTargetY + (point.y - mCenterY) / mWorldSize);
    }

    /** The camera target that a drag of the map content by (dx, dy) pixels leads to. */
    LatLng targetMovedBy(double dx, double dy) {
        return latLng(mTargetX - dx / mWorldSize, mTargetY - dy / mWorldSize);
    }

    /** Where the world's tile lines cross the screen, for drawing the background grid. */
    double gridOffsetX(double tile) {
        return mCenterX - (mTargetX * mWorldSize) % tile;
    }

    double gridOffsetY(double tile) {
        return mCenterY - (mTargetY * mWorldSize) % tile;
    }

    static double worldSize(float zoom, float density) {
        return 256.0 * density * Math.pow(2.0, zoom);
    }

    /** World coordinates run from 0 to 1: x west to east, y north to south. */
    static double x(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng latLng(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360.0 - 180.0);
    }
}
