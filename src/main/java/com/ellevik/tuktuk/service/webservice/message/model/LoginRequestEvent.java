package com.ellevik.tuktuk.service.webservice.message.model;

public class LoginRequestEvent {
    public String email;
    public String password;
}
