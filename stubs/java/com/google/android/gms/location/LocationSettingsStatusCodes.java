package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

/**
 * Stand-in for LocationSettingsStatusCodes (device stand-in): SUCCESS (0) and RESOLUTION_REQUIRED (6)
 * come from CommonStatusCodes, as in the real API.
 */
public final class LocationSettingsStatusCodes extends CommonStatusCodes {

    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8503;

    private LocationSettingsStatusCodes() {
    }
}
