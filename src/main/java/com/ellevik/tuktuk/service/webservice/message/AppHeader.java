package com.ellevik.tuktuk.service.webservice.message;

/**
 * Header values that AppService sends with every call; Retrofit leaves out a header whose value is null.
 */
public class AppHeader {
    public static String api_type;
    public static String api_token;
    public static String api_valid;
    public static String api_user_id;
    public static String api_fire_base;
}
