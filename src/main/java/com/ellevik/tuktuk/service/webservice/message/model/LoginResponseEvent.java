package com.ellevik.tuktuk.service.webservice.message.model;

import com.ellevik.tuktuk.service.webservice.message.AppResponse;

public class LoginResponseEvent extends AppResponse {
    public LoginResponse response;

    /**
     * The user as the server returns it on login and registration; SessionManager keeps it as JSON.
     */
    public static class LoginResponse {
        public long id;
        public String name;
        public String tel;
        public String email;
        public String profilePic;
    }
}
