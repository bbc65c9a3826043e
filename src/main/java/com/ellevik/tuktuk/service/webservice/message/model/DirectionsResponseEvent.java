package com.ellevik.tuktuk.service.webservice.message.model;

import java.util.List;

/**
 * Google's Directions answer, with its own field names; status is "OK" on success.
 */
public class DirectionsResponseEvent {
    public String status;
    public List<Route> routes;

    public List<Route> getRoutes() {
        return routes;
    }
}
