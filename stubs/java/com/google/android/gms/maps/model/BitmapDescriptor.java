// Stand-in for Google Maps' BitmapDescriptor, the image of a marker: a bitmap or a drawable
// resource; see README.
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {

    private final Bitmap mBitmap;
    private final int mResourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        mBitmap = bitmap;
        mResourceId = resourceId;
    }

    Drawable toDrawable(Resources res) {
        return mBitmap != null ? new BitmapDrawable(res, mBitmap) : res.getDrawable(mResourceId, null);
    }
}
