/*
 * Error details: a numeric code and a message, both set by ResponseMessageDeserializer.
 */
package com.ellevik.tuktuk.service.webservice.message.response;

public class Error {
    public int code;
    public String message;
}
