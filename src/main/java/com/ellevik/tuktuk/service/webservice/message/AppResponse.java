package com.ellevik.tuktuk.service.webservice.message;

/**
 * Base of every response event that AppService posts: the outcome, its code and the server's message.
 */
public class AppResponse {
    public ResponseStatus status;
    public int code;
    public String message;
}
