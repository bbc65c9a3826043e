/*
 * Status codes the server returns for specific failures; two names share 422, so both cannot be
 * case labels in one switch.
 */
package com.ellevik.tuktuk.service.webservice.util;

/**
 * Error codes returns from server
 */
public interface ErrorResponseCodes {

    public static final int INVALID_PHONE_NUMBER = 422;
    public static final int INCORRECT_VERIFICATION_CODE = 422;
    public static final int USER_ALREADY_REPORTED = 404;

}
