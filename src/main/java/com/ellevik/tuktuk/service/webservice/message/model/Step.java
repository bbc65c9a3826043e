package com.ellevik.tuktuk.service.webservice.message.model;

public class Step {
    public Polyline polyline;

    public static class Polyline {
        public String points;
    }
}
