package com.ellevik.tuktuk.service.webservice.message.model;

import java.util.List;

/**
 * Google's Geocoding answer; status is "OK" on success.
 */
public class GeoCoderResponseEvent {
    public String status;
    public List<GeoCoderResult> results;
    public String message;
}
