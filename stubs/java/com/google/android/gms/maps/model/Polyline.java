package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Google Maps' Polyline: a drawn line; it keeps a copy of the options' points. */
public final class Polyline {
    private final List<LatLng> mPoints;
    private final Runnable mOnChange;
    private boolean mVisible = true;

    /** Made by GoogleMap.addPolyline, which redraws through onChange. */
    public Polyline(PolylineOptions options, Runnable onChange) {
        mPoints = new ArrayList<>(options.getPoints());
        mOnChange = onChange;
    }

    public void remove() {
        mVisible = false;
        mOnChange.run();
    }

    public boolean isVisible() {
        return mVisible;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(mPoints);
    }
}
