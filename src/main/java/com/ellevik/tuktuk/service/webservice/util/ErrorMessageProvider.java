/*
 * Maps an HTTP status code to a display string. Status 400 yields "Error code 400"; any other,
 * such as 500, yields "Unknown error. Error code : 500", so the result is never null.
 */
package com.ellevik.tuktuk.service.webservice.util;

import java.net.HttpURLConnection;

/**
 * Provide error messages according to error code.
 */

public class ErrorMessageProvider {

    public static String getErrorMessage(int statusCode) {
        String errorMessage = null;
        switch (statusCode) {
            case HttpURLConnection.HTTP_BAD_REQUEST:
                errorMessage = "Error code " + HttpURLConnection.HTTP_BAD_REQUEST;
                break;
            default:
                errorMessage = "Unknown error. Error code : " + statusCode;
        }
        return errorMessage;
    }

}
