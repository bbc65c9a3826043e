package com.ellevik.tuktuk.service.webservice.message.model;

import com.google.android.gms.maps.model.LatLng;

public class CreateTripRequestEvent {
    public String currentAddress;
    public String destAddress;
    public long userId;
    public double currentLat;
    public double currentLng;
    public double destLat;
    public double destLng;

    public void setCurrentLatLng(LatLng latLng) {
        currentLat = latLng.latitude;
        currentLng = latLng.longitude;
    }

    public void setDestinationLatLng(LatLng latLng) {
        destLat = latLng.latitude;
        destLng = latLng.longitude;
    }
}
