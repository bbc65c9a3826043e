package com.ellevik.tuktuk.service.webservice.message.model;

public class PinRequestEvent {
    public String mobile;
    public String pin;
}
