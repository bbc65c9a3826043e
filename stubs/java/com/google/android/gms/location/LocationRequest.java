package com.google.android.gms.location;

/**
 * Stand-in for the fused location provider's LocationRequest (device stand-in). The stand-in
 * provider serves every request from the device's GPS provider at the request's interval.
 */
public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval = 3600000;
    // Kept as the caller set them; the GPS provider has no other rate or accuracy to choose.
    private long fastestInterval;
    private int priority;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
