package com.ellevik.tuktuk.service.webservice.message.model;

public class MobileRequestEvent {
    public String mobile;
}
