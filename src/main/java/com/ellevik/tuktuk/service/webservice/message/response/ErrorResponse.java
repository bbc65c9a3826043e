/*
 * ResponseMessage variant carrying an Error; error stays null when ErrorUtils conversion fails.
 */
package com.ellevik.tuktuk.service.webservice.message.response;

public class ErrorResponse implements ResponseMessage {

    public Error error;
}
