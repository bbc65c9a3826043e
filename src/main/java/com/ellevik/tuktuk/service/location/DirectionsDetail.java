package com.ellevik.tuktuk.service.location;

import android.util.Log;

import com.ellevik.tuktuk.AppConstants;
import com.ellevik.tuktuk.service.webservice.GoogleAppAPI;
import com.ellevik.tuktuk.service.webservice.message.model.DirectionsResponseEvent;
import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

import de.greenrobot.event.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * This class asks the Directions API for the driving route between two points and posts it on EventBus.
 */
public class DirectionsDetail implements Callback<DirectionsResponseEvent> {

    private static final String TAG = "DirectionsDetail";

    public void getAddressByLatLng(LatLng origin, LatLng destination) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppConstants.GEO_CODER_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        GoogleAppAPI api = retrofit.create(GoogleAppAPI.class);
        api.getDirections("metric", toParam(origin), toParam(destination), AppConstants.DRIVING).enqueue(this);
    }

    private String toParam(LatLng latLng) {
        return String.format(Locale.US, "%.12f,%.12f", latLng.latitude, latLng.longitude);
    }

    @Override
    public void onResponse(Call<DirectionsResponseEvent> call, Response<DirectionsResponseEvent> response) {
        if (response.isSuccessful() && response.body() != null) {
            EventBus.getDefault().post(response.body());
        } else {
            Log.e(TAG, "Directions failed: " + response.code());
            postFailure("HTTP " + response.code());
        }
    }

    @Override
    public void onFailure(Call<DirectionsResponseEvent> call, Throwable t) {
        Log.e(TAG, "" + t.getMessage());
        postFailure(t.getMessage());
    }

    private void postFailure(String message) {
        DirectionsResponseEvent event = new DirectionsResponseEvent();
        event.status = "FAIL: " + message;
        EventBus.getDefault().post(event);
    }
}
