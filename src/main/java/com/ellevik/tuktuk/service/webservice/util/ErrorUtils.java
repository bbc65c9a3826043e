/*
 * Turns a Retrofit error body into an ErrorResponse, using the converter that
 * ServiceGenerator.retrofit() registers for that type; parseError just forwards
 * response.errorBody().
 */
package com.ellevik.tuktuk.service.webservice.util;

import com.ellevik.tuktuk.service.webservice.message.response.ErrorResponse;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Response;

/**
 * Error Response Converter
 */
public class ErrorUtils {

    public static ErrorResponse parseError(Response<?> response) {
        return parseErrorBody(response.errorBody());
    }

    public static ErrorResponse parseErrorBody(ResponseBody body) {
        ErrorResponse errorResponse = null;
        try {
            Converter<ResponseBody, ErrorResponse> converter =
                    ServiceGenerator.retrofit()
                            .responseBodyConverter(ErrorResponse.class, ErrorResponse.class.getAnnotations());

            errorResponse = converter.convert(body);
        } catch (Exception e) {
            // Any failure, including the converter lookup, is logged and yields an ErrorResponse
            // whose error field is null, so callers must check error first.
            e.printStackTrace();
            return new ErrorResponse();
        }
        return errorResponse;
    }
}
