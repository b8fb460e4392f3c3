package uk.co.beldanor.lib.activities.patterns;

import android.app.Activity;
import android.graphics.Point;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Turns the touches on a TouchableMapFragment and the camera movements of its map into four
 * states, reported on the UI thread:
 * <ul>
 * <li>onMapTouched: a finger went down on the map;</li>
 * <li>onMapReleased: the finger was lifted;</li>
 * <li>onMapUnsettled: the camera started moving;</li>
 * <li>onMapSettled: the camera is at rest and no finger is down.</li>
 * </ul>
 * After a touch the map always settles once the finger is up and the camera has stopped. A
 * movement made in code settles only when the camera really moved, by more than a pixel, so that
 * re-centring from onMapSettled on a map that is already centred comes to an end.
 */
public abstract class MapStateListener {

    private final GoogleMap mMap;
    private final Activity mActivity;

    private boolean mTouching = false;
    private boolean mCameraMoving = false;
    private boolean mTouchedSinceSettle = false;
    private LatLng mSettledTarget;

    public MapStateListener(GoogleMap map, TouchableMapFragment touchableMapFragment, Activity activity) {
        mMap = map;
        mActivity = activity;

        mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                mCameraMoving = true;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onMapUnsettled();
                    }
                });
            }
        });

        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                mCameraMoving = false;
                // While a finger is still down, the settle waits for it to be lifted.
                if (!mTouching && (mTouchedSinceSettle || hasCameraMoved())) {
                    settle();
                }
            }
        });

        touchableMapFragment.setOnMapTouchListener(new TouchableMapFragment.OnMapTouchListener() {
            @Override
            public void onMapTouchDown() {
                mTouching = true;
                mTouchedSinceSettle = true;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onMapTouched();
                    }
                });
            }

            @Override
            public void onMapTouchUp() {
                mTouching = false;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onMapReleased();
                    }
                });
                // A camera still moving (a fling) settles when it comes to rest.
                if (!mCameraMoving) {
                    settle();
                }
            }
        });
    }

    /**
     * Whether the camera target is more than a pixel away from where the map last settled.
     */
    private boolean hasCameraMoved() {
        LatLng target = mMap.getCameraPosition().target;
        if (mSettledTarget == null) {
            return true;
        }
        Projection projection = mMap.getProjection();
        Point settled = projection.toScreenLocation(mSettledTarget);
        Point current = projection.toScreenLocation(target);
        return Math.abs(settled.x - current.x) > 1 || Math.abs(settled.y - current.y) > 1;
    }

    private void settle() {
        mTouchedSinceSettle = false;
        mSettledTarget = mMap.getCameraPosition().target;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onMapSettled();
            }
        });
    }

    /**
     * Where the camera is now.
     */
    protected CameraPosition getPosition() {
        return mMap.getCameraPosition();
    }

    public abstract void onMapTouched();

    public abstract void onMapReleased();

    public abstract void onMapUnsettled();

    public abstract void onMapSettled();
}
