/*
 * ResponseMessage variant wrapping one Success; the deserializer sets success before returning it.
 */
package com.ellevik.tuktuk.service.webservice.message.response;

/**
 * Success response
 */
public class SuccessResponse implements ResponseMessage {

    public Success success;



}
