package com.ellevik.tuktuk.service.webservice.message.model;

public class CancelTripRequestEvent {
    public long driverId;
    public long passengerId;
    public long tripId;
}
