/*
 * Gson fills drivers from the JSON key notified-drivers, not from the field's name.
 */
package com.ellevik.tuktuk.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotifiedDriver {

    @SerializedName("notified-drivers")
    public List<DriverTrip> drivers;
}
