package com.ellevik.tuktuk.service.webservice.message.model;

public class UpdateRequestEvent {
    public long userId;
    public String tel;
    public String name;
}
