package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** Stand-in for Google Maps' CameraUpdateFactory. */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    /**
     * Centres on the bounds. The zoom is the one at which the wider side of the box spans the
     * whole world width halved that many times (zoom 0 shows 360 degrees); padding is not modelled.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        double east = bounds.northeast.longitude < bounds.southwest.longitude
                ? bounds.northeast.longitude + 360.0 : bounds.northeast.longitude;
        double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude, east - bounds.southwest.longitude);
        float zoom = span <= 0 ? 21.0f : (float) Math.min(21.0, Math.log(360.0 / span) / Math.log(2));
        return new CameraUpdate(bounds.getCenter(), zoom);
    }
}
