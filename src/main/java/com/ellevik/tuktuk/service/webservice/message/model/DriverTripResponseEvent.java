package com.ellevik.tuktuk.service.webservice.message.model;

import com.ellevik.tuktuk.object.DriverTrip;
import com.ellevik.tuktuk.service.webservice.message.AppResponse;

import java.util.ArrayList;
import java.util.List;

public class DriverTripResponseEvent extends AppResponse {
    public List<DriverTrip> drivers = new ArrayList<>();
}
