/*
 * Reverse-geocodes a LatLng. Each call builds a Retrofit client and sends the coordinates to the
 * GoogleAppAPI address endpoint asynchronously, with this object acting as the callback. A
 * successful reply with at least one result is posted on EventBus. A transport failure posts an
 * event with status FAIL. HTTP errors and empty result lists are only logged or dropped.
 */
package com.ellevik.tuktuk.service.location;

import android.util.Log;

import com.ellevik.tuktuk.AppConstants;
import com.ellevik.tuktuk.service.webservice.GoogleAppAPI;
import com.ellevik.tuktuk.service.webservice.message.model.GeoCoderResponseEvent;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.Locale;

import de.greenrobot.event.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * This class convert LatLng to formatted address
 */
public class GeoCoder implements Callback<GeoCoderResponseEvent> {

    private static final String TAG = "GeoCoder";

    public void getAddressByLatLng(LatLng latLng) {
        // Lenient Gson accepts slightly malformed JSON in the reply instead of failing the call.
        Gson gson = new GsonBuilder().setLenient().create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppConstants.GEO_CODER_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        GoogleAppAPI api = retrofit.create(GoogleAppAPI.class);
        // The API expects dot decimals regardless of the device locale
        Call<GeoCoderResponseEvent> responseCall = api.getAddress(String.format(Locale.US, "%.12f,%.12f",
                latLng.latitude, latLng.longitude));

        // This log line formats with the default locale, so on some devices it shows commas where
        // the request uses dots.
        Log.d(TAG, "LatLng: " + String.format("%.12f,%.12f", latLng.latitude, latLng.longitude));

        // The request runs off the calling thread. On Android, Retrofit delivers onResponse or
        // onFailure on the main thread.
        responseCall.enqueue(this);
    }

    @Override
    public void onResponse(Call<GeoCoderResponseEvent> call,
                           Response<GeoCoderResponseEvent> response) {
        if (response.isSuccessful()) {
            GeoCoderResponseEvent responseEvent = response.body();
            // A successful reply with an empty result list posts nothing, so subscribers get no
            // event for it.
            if (responseEvent.results.size() > 0) {
                Log.d(TAG, "Address: " + responseEvent.results.get(0).formatted_address);
                EventBus.getDefault().post(responseEvent);
            }
        } else {
            try {
                // The error body is read as text for logging only. No event is posted for an HTTP
                // error status.
                Log.e(TAG, response.errorBody().string());
            } catch (IOException e) {
                Log.e(TAG, "" + e.getMessage());
            }
        }
    }

    @Override
    public void onFailure(Call<GeoCoderResponseEvent> call, Throwable t) {
        Log.e(TAG, "" + t.getMessage());
        GeoCoderResponseEvent responseEvent = new GeoCoderResponseEvent();
        // FAIL marks a transport failure, and the event carries the throwable's message rather
        // than any address.
        responseEvent.status = "FAIL";
        responseEvent.message = t.getMessage();
        EventBus.getDefault().post(responseEvent);
    }
}
