package com.ellevik.tuktuk.service.webservice.message.model;

public class PasswordChangeRequestEvent {
    public String oldPassword;
    public String password;
    public String email;
    public long userId;
}
