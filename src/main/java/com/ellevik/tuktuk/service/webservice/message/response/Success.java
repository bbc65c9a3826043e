/*
 * Success details: code, message and optional Data, as built by ResponseMessageDeserializer.
 */
package com.ellevik.tuktuk.service.webservice.message.response;

/**
 * Success response
 */
public class Success {

    public int code;
    public String message;
    public Data data;
}
