/*
 * Declares two Retrofit GET endpoints, resolved against the client's base URL, for reverse
 * geocoding a latlng string and for route directions; callers must enqueue or execute the returned
 * Call.
 */
package com.ellevik.tuktuk.service.webservice;

import com.ellevik.tuktuk.service.webservice.message.model.DirectionsResponseEvent;
import com.ellevik.tuktuk.service.webservice.message.model.GeoCoderResponseEvent;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GoogleAppAPI {
    /**
     * Retrofit appends latlng after the fixed sensor=true query.
     */
    @GET("api/geocode/json?sensor=true")
    Call<GeoCoderResponseEvent> getAddress(@Query("latlng") String latlang);

    @GET("api/directions/json?key=YOUR_API_KEY")
    Call<DirectionsResponseEvent> getDirections(
            @Query("units") String unit,
            @Query("origin") String origin,
            @Query("destination") String destination,
            @Query("mode") String mode
    );
}
