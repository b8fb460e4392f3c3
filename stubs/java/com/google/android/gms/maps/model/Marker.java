// Stand-in for Google Maps' Marker, an image pinned to a point of the map. Changes redraw the
// map; see README.
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

public final class Marker {

    private final Runnable mOnChange;
    private final BitmapDescriptor mIcon;
    private final float mAnchorU;
    private final float mAnchorV;
    private LatLng mPosition;
    private float mRotation;
    private boolean mVisible;
    private String mTitle;
    private Drawable mDrawable;

    /** Made by GoogleMap.addMarker; onChange redraws the map. */
    public Marker(MarkerOptions options, Runnable onChange) {
        mOnChange = onChange;
        mIcon = options.mIcon;
        mAnchorU = options.mAnchorU;
        mAnchorV = options.mAnchorV;
        mPosition = options.mPosition;
        mRotation = options.mRotation;
        mVisible = options.mVisible;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
        mOnChange.run();
    }

    public void setRotation(float rotation) {
        mRotation = rotation;
        mOnChange.run();
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
        mOnChange.run();
    }

    /** Shown by the real map in an info window on tap; this map keeps it only. */
    public void setTitle(String title) {
        mTitle = title;
    }

    /** Draws the image, turned by the rotation, with its anchor on the given screen point. */
    public void draw(Canvas canvas, Point point, Resources res) {
        if (!mVisible) {
            return;
        }
        canvas.save();
        canvas.translate(point.x, point.y);
        canvas.rotate(mRotation);
        if (mIcon == null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.RED);
            canvas.drawCircle(0, 0, 12 * res.getDisplayMetrics().density, paint);
        } else {
            if (mDrawable == null) {
                mDrawable = mIcon.toDrawable(res);
            }
            int width = mDrawable.getIntrinsicWidth();
            int height = mDrawable.getIntrinsicHeight();
            int left = Math.round(-mAnchorU * width);
            int top = Math.round(-mAnchorV * height);
            mDrawable.setBounds(left, top, left + width, top + height);
            mDrawable.draw(canvas);
        }
        canvas.restore();
    }
}
