/*
 * Gson deserializer that turns the server's JSON envelope into a SuccessResponse or an
 * ErrorResponse, chosen by the boolean under AppConstants.RESPONSE_STATUS. Both paths copy the
 * text under AppConstants.RESPONSE_MESSAGE; the success path also wraps an object-valued
 * RESPONSE_DATA field in Data. Gson calls deserialize for ResponseMessage targets once this class
 * is registered as their type adapter.
 */
package com.ellevik.tuktuk.service.webservice.util;

import com.ellevik.tuktuk.AppConstants;
import com.ellevik.tuktuk.service.webservice.message.response.Data;
import com.ellevik.tuktuk.service.webservice.message.response.DataResponse;
import com.ellevik.tuktuk.service.webservice.message.response.Error;
import com.ellevik.tuktuk.service.webservice.message.response.ErrorResponse;
import com.ellevik.tuktuk.service.webservice.message.response.Meta;
import com.ellevik.tuktuk.service.webservice.message.response.ResponseMessage;
import com.ellevik.tuktuk.service.webservice.message.response.Success;
import com.ellevik.tuktuk.service.webservice.message.response.SuccessResponse;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;

/**
 * Parse ResponseMessage as SuccessResponse and ErrorResponse according to response status.
 */

public class ResponseMessageDeserializer implements JsonDeserializer<ResponseMessage> {
    /**
     * The input must be a JSON object, or getAsJsonObject throws IllegalStateException; a missing
     * status field makes get return null and the call throw NullPointerException. True goes to the
     * success path, false to the error path.
     */
    @Override
    public ResponseMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        JsonObject jsonObject = json.getAsJsonObject();

        return (jsonObject.get(AppConstants.RESPONSE_STATUS).getAsBoolean()) ? parseSuccessMessage(jsonObject) : parseErrorResponse(jsonObject);
    }

    private ResponseMessage parseSuccessMessage(JsonObject jsonObject) {

        SuccessResponse successResponse;
        Success success = new Success();
        // The code is always 200 (HTTP_OK) here, whatever the transport status was.
        success.code = HttpURLConnection.HTTP_OK;
        // The message field is required; when it is absent, get returns null and getAsString
        // throws.
        success.message = jsonObject.get(AppConstants.RESPONSE_MESSAGE).getAsString();

        /* Parse response data if exists */
        if (jsonObject.has(AppConstants.RESPONSE_DATA) && jsonObject.get(AppConstants.RESPONSE_DATA).isJsonObject()) {
            // Arrays, primitives, JSON null or a missing data field skip this, leaving
            // success.data null.
            success.data = parseData(jsonObject.getAsJsonObject(AppConstants.RESPONSE_DATA));
        }
        successResponse = new SuccessResponse();
        successResponse.success = success;

        return successResponse;
    }

    private ResponseMessage parseSuccessMessageWithPoints(JsonObject responseObject) {
        return new SuccessResponse();
    }

    private ResponseMessage parseErrorResponse(JsonObject jsonObject) {
        Error error = new Error();
        // Every error built here gets 405 (HTTP_BAD_METHOD) as its code; no number from the body
        // is read.
        error.code = HttpURLConnection.HTTP_BAD_METHOD;
        error.message = jsonObject.get(AppConstants.RESPONSE_MESSAGE).getAsString();

        ErrorResponse errorResponse = new ErrorResponse();
        errorResponse.error = error;

        return errorResponse;
    }

    /**
     * Stores the object itself in Data, not a copy, so later changes to it show through.
     */
    private Data parseData(JsonObject responseObject) {
        Data data = new Data();
        data.setData(responseObject);

        return data;
    }

    private ResponseMessage parseDataResponse(JsonElement responseObject) {
        Data data = new Data();
        data.setData(responseObject);

        DataResponse responseMessage = new DataResponse();
        responseMessage.data = data;

        return responseMessage;
    }

    private ResponseMessage parseDataResponse(JsonElement dataObject, JsonObject metaObject) {
        Data data = new Data();
        data.setData(dataObject);
        Meta meta = new Meta();
        meta.setData(metaObject);

        DataResponse responseMessage = new DataResponse();
        responseMessage.data = data;
        responseMessage.meta = meta;

        return responseMessage;
    }
}
