package com.ellevik.tuktuk.service.webservice.message.model;

public class GeoCoderResult {
    public String formatted_address;
    public Geometry geometry;

    public static class Geometry {
        public Location location;
    }

    public static class Location {
        public double lat;
        public double lng;
    }
}
