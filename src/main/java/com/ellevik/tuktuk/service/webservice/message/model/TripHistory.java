package com.ellevik.tuktuk.service.webservice.message.model;

public class TripHistory {
    public String description;
    public String date;
    public String time;
}
