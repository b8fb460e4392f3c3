// Stand-in for Google Maps' SupportMapFragment: here an android.support.v4.app.Fragment whose view
// is a plain drawn map (MapSurfaceView) with its GoogleMap. getMapAsync hands the map over on the
// main thread once the view exists. See README.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> mWaiting = new ArrayList<>();
    private GoogleMap mMap;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapSurfaceView view = new MapSurfaceView(inflater.getContext());
        mMap = new GoogleMap(view);
        view.setMap(mMap);
        for (OnMapReadyCallback callback : mWaiting) {
            deliver(callback);
        }
        mWaiting.clear();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMap = null;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (mMap == null) {
            mWaiting.add(callback);
        } else {
            deliver(callback);
        }
    }

    private void deliver(final OnMapReadyCallback callback) {
        final GoogleMap map = mMap;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
