package com.ellevik.tuktuk.service.webservice.message.model;

import com.ellevik.tuktuk.service.webservice.message.AppResponse;

public class RegisterResponseEvent extends AppResponse {
    public LoginResponseEvent.LoginResponse response;
}
