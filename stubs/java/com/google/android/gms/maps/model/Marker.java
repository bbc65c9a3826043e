package com.google.android.gms.maps.model;

import android.content.res.Resources;

/** Stand-in for Google Maps' Marker: a placed pin; remove() takes it off the map and redraws. */
public final class Marker {
    private final String mTitle;
    private final LatLng mPosition;
    private final Runnable mOnChange;
    private float mRotation;
    private boolean mVisible = true;

    /** Made by GoogleMap.addMarker, which redraws through onChange. */
    public Marker(MarkerOptions options, Resources resources, Runnable onChange) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position in marker options");
        }
        if (options.getIcon() != null) {
            options.getIcon().load(resources);
        }
        mTitle = options.getTitle();
        mPosition = options.getPosition();
        mOnChange = onChange;
    }

    public void remove() {
        mVisible = false;
        mOnChange.run();
    }

    public boolean isVisible() {
        return mVisible;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public float getRotation() {
        return mRotation;
    }

    /**
     * The value is only stored and the text shown for the map leaves it out, while the real map
     * turns the drawn pin.
     */
    public void setRotation(float rotation) {
        mRotation = rotation;
    }
}
