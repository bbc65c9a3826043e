package com.ellevik.tuktuk.service.webservice.message.model;

public class ForgotPasswordRequestEvent {
    public String email;
}
