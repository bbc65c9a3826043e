package com.google.android.gms.maps;

/** Stand-in for Google Maps' UiSettings: the on-map controls (none are drawn by this stand-in). */
public final class UiSettings {
    private boolean mMyLocationButtonEnabled = true;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
    }
}
