// Part of the stand-in for Google Maps (see README): the plain view of a SupportMapFragment.
// It draws a background with the world's 256 dp tile lines, so that moves show, and the markers
// of its GoogleMap; a finger drag pans the camera.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * Unlike the real Google Maps view, no map tiles load and a one-finger drag is the only gesture
 * handled: pinch zoom, fling and taps on markers do nothing here.
 */
final class MapSurfaceView extends View {

    private final Paint mGridPaint = new Paint();
    private GoogleMap mMap;
    private float mLastX;
    private float mLastY;
    private boolean mDragged;

    MapSurfaceView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xEC, 0xE9, 0xE1));
        mGridPaint.setColor(Color.rgb(0xD4, 0xD0, 0xC6));
        mGridPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    void setMap(GoogleMap map) {
        mMap = map;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMap == null) {
            return;
        }
        Projection projection = mMap.getProjection();
        double tile = 256.0 * getResources().getDisplayMetrics().density;
        for (double x = projection.gridOffsetX(tile) % tile; x < getWidth(); x += tile) {
            canvas.drawLine((float) x, 0, (float) x, getHeight(), mGridPaint);
        }
        for (double y = projection.gridOffsetY(tile) % tile; y < getHeight(); y += tile) {
            canvas.drawLine(0, (float) y, getWidth(), (float) y, mGridPaint);
        }
        for (Marker marker : mMap.getMarkers()) {
            marker.draw(canvas, projection.toScreenLocation(marker.getPosition()), getResources());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                mDragged = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mLastX;
                float dy = event.getY() - mLastY;
                if (dx != 0 || dy != 0) {
                    mMap.dragBy(dx, dy);
                    mDragged = true;
                }
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragged) {
                    mMap.dragEnded();
                }
                return true;
            default:
                return true;
        }
    }
}
