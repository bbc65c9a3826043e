package com.google.android.gms.location;

/**
 * Stand-in for LocationSettingsStates (device stand-in). The app takes it from the result but reads
 * none of its members, so it carries none.
 */
public final class LocationSettingsStates {

    LocationSettingsStates() {
    }
}
