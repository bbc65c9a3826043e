package com.ellevik.tuktuk.service.webservice.message.model;

public class TripHistoryRequestEvent {
    public long userId;
    public char type;
    public int limit;
    public int offset;
}
