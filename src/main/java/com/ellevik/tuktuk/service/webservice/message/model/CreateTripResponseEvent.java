package com.ellevik.tuktuk.service.webservice.message.model;

import com.ellevik.tuktuk.service.webservice.message.AppResponse;

import java.util.List;

public class CreateTripResponseEvent extends AppResponse {
    public TripResponse tripResponse;

    public static class TripResponse {
        public List<NotifiedDriver> notifiedDrivers;
        public long tripId;
        public String currentAddress;
        public String destinationAddress;
    }
}
