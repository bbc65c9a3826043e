package com.ellevik.tuktuk.service.webservice.message.model;

public class PasswordResetRequestEvent {
    public String email;
    public String tokenNo;
}
