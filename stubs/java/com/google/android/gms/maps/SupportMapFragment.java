package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for Google Maps' SupportMapFragment (renderer stand-in): owns one GoogleMap and shows
 * it as a plain TextView, rewritten on every change: "camera lat/lng: (a,b) zoom z", "my location on"
 * once enabled, then a line "marker \"title\" lat/lng: (a,b)" per marker and "polyline n points" per
 * polyline.
 */
public class SupportMapFragment extends Fragment {
    private GoogleMap mMap;
    private TextView mView;

    public SupportMapFragment() {
    }

    /** The map keeps no child fragments, so no bundle is handed on (hosts call this with their own state). */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = new TextView(inflater.getContext());
        redraw();
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mView = null;
    }

    /** Hands the map over on the main looper, as the real one does once the map is loaded. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(getMap());
            }
        });
    }

    private GoogleMap getMap() {
        if (mMap == null) {
            mMap = new GoogleMap(getActivity(), this::redraw);
        }
        return mMap;
    }

    private void redraw() {
        if (mView != null) {
            mView.setText(getMap().render());
        }
    }
}
