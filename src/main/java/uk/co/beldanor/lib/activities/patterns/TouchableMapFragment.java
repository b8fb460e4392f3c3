package uk.co.beldanor.lib.activities.patterns;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map fragment that also reports when a finger goes down on the map and when it is lifted. The
 * map's own view is wrapped in a layout that sees every touch before the map does; the map still
 * gets all of them.
 */
public class TouchableMapFragment extends SupportMapFragment {

    /**
     * Receives the start and the end of each touch on the map.
     */
    public interface OnMapTouchListener {

        void onMapTouchDown();

        void onMapTouchUp();
    }

    private OnMapTouchListener mTouchListener;

    public TouchableMapFragment() {
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mTouchListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        TouchableWrapper wrapper = new TouchableWrapper(inflater.getContext());
        wrapper.addView(mapView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return wrapper;
    }

    private class TouchableWrapper extends FrameLayout {

        TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            if (mTouchListener != null) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        mTouchListener.onMapTouchDown();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mTouchListener.onMapTouchUp();
                        break;
                    default:
                        break;
                }
            }
            return super.dispatchTouchEvent(event);
        }
    }
}
