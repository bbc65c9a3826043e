package com.ellevik.tuktuk.service.webservice.message.response;

/**
 * All response messages should implement this interface for Gson parsing seperate success and error messages.
 */
public interface ResponseMessage {
}
