package com.ellevik.tuktuk.service.webservice.util;

import com.ellevik.tuktuk.AppConstants;
import com.ellevik.tuktuk.service.webservice.message.response.ResponseMessage;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit instance ErrorUtils converts error bodies with: the base URL and converter of TukApplication.buildApi.
 */
public class ServiceGenerator {

    public static Retrofit retrofit() {
        return new Retrofit.Builder()
                .baseUrl(AppConstants.WEB_SERVER_API_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .registerTypeAdapter(ResponseMessage.class, new ResponseMessageDeserializer())
                        .create()))
                .build();
    }
}
