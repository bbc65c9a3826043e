/*
 * Plain holder for a status code and message, both public fields.
 */
package com.ellevik.tuktuk.service.webservice.message.response;

public class ErrorBody {

    public int status_code;
    public String message;

}
