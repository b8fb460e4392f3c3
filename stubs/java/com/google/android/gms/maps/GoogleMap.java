// Stand-in for Google Maps' GoogleMap, the map of a SupportMapFragment. It keeps the camera, the
// markers and the padding, draws them on the fragment's plain view, and tells the camera
// listeners when the camera moves (through the calls below or by a finger drag). A move applies
// at once; the idle listener follows on the main thread, and the callback of
// animateCamera once the animation's time is over, or its onCancel when a finger drag or another
// camera move comes first, as on the real map. See README.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;
    /** How long an animation with a callback runs. */
    static final long ANIMATION_MILLIS = 300;

    private final MapSurfaceView mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private final int[] mPadding = new int[4];
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private boolean mMoving;
    private boolean mMyLocationEnabled;
    private OnCameraMoveStartedListener mMoveStartedListener;
    private OnCameraIdleListener mIdleListener;
    private CancelableCallback mAnimation;
    private final Runnable mAnimationEnd = new Runnable() {
        @Override
        public void run() {
            CancelableCallback callback = mAnimation;
            mAnimation = null;
            callback.onFinish();
        }
    };
    /** Ends a move: tells the idle listener, once however many moves came before. */
    private final Runnable mSettle = new Runnable() {
        @Override
        public void run() {
            if (!mMoving) {
                return;
            }
            mMoving = false;
            if (mIdleListener != null) {
                mIdleListener.onCameraIdle();
            }
        }
    };
    private final Runnable mRedraw = new Runnable() {
        @Override
        public void run() {
            mView.invalidate();
        }
    };

    GoogleMap(MapSurfaceView view) {
        mView = view;
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public void moveCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    public void animateCamera(CameraUpdate update, final CancelableCallback callback) {
        cancelAnimation();
        moveTo(update.resolve(this), OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        mHandler.removeCallbacks(mSettle);
        if (callback != null) {
            mAnimation = callback;
            mHandler.postDelayed(mAnimationEnd, ANIMATION_MILLIS);
        }
        mHandler.post(mSettle);
    }

    public Projection getProjection() {
        int width = getMapWidth();
        int height = getMapHeight();
        return new Projection(mCamera, mPadding[0] + (width - mPadding[0] - mPadding[2]) / 2.0,
                mPadding[1] + (height - mPadding[1] - mPadding[3]) / 2.0, getDensity());
    }

    public void clear() {
        mMarkers.clear();
        mView.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, mRedraw);
        mMarkers.add(marker);
        mView.invalidate();
        return marker;
    }

    /** Insets of the visible map: the camera target sits at the centre of what is left. */
    public void setPadding(int left, int top, int right, int bottom) {
        mPadding[0] = left;
        mPadding[1] = top;
        mPadding[2] = right;
        mPadding[3] = bottom;
        mView.invalidate();
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    /** The real map then shows a "my location" dot; this one keeps the setting only. */
    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        mMoveStartedListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        mIdleListener = listener;
    }

    // The map view calls these for a finger drag.

    void dragBy(float dx, float dy) {
        cancelAnimation();
        moveTo(new CameraPosition(getProjection().targetMovedBy(dx, dy), mCamera.zoom),
                OnCameraMoveStartedListener.REASON_GESTURE);
    }

    void dragEnded() {
        mHandler.removeCallbacks(mSettle);
        mHandler.post(mSettle);
    }

    List<Marker> getMarkers() {
        return Collections.unmodifiableList(mMarkers);
    }

    int[] getPadding() {
        return mPadding;
    }

    /** The view's size, or the screen's while the view is not laid out yet. */
    int getMapWidth() {
        return mView.getWidth() > 0 ? mView.getWidth() : metrics().widthPixels;
    }

    int getMapHeight() {
        return mView.getHeight() > 0 ? mView.getHeight() : metrics().heightPixels;
    }

    float getDensity() {
        return metrics().density;
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    private DisplayMetrics metrics() {
        return mView.getResources().getDisplayMetrics();
    }

    private void cancelAnimation() {
        CancelableCallback callback = mAnimation;
        if (callback != null) {
            mAnimation = null;
            mHandler.removeCallbacks(mAnimationEnd);
            callback.onCancel();
        }
    }

    /** A camera that stays where it is does not count as moving. */
    private void moveTo(CameraPosition next, int reason) {
        if (sameCamera(mCamera, next)) {
            return;
        }
        mCamera = next;
        if (!mMoving) {
            mMoving = true;
            if (mMoveStartedListener != null) {
                mMoveStartedListener.onCameraMoveStarted(reason);
            }
        }
        mView.invalidate();
    }

    private static boolean sameCamera(CameraPosition a, CameraPosition b) {
        return Math.abs(a.target.latitude - b.target.latitude) < 1e-9
                && Math.abs(a.target.longitude - b.target.longitude) < 1e-9
                && Math.abs(a.zoom - b.zoom) < 1e-6;
    }
}
