/*
 * Carries a result code, a latitude and longitude, and a Play services Status together.
 */
package com.ellevik.tuktuk.object;

import com.google.android.gms.common.api.Status;

public class LocationResponse {
    public int code;
    public double lat;
    public double lon;
    public Status status;
}
