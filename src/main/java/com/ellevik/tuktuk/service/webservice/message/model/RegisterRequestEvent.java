package com.ellevik.tuktuk.service.webservice.message.model;

public class RegisterRequestEvent {
    public String tel;
    public String name;
    public String email;
    public String password;
    public String deviceToken;
}
