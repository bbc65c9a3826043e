package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for the location SettingsApi (device stand-in): the check answers from the device once
 * the client is connected. The stand-in provider serves requests from GPS, so any request needs
 * GPS on: SUCCESS while it is enabled; RESOLUTION_REQUIRED while it is off, with a Status whose
 * resolution opens the system's location settings (Settings.ACTION_LOCATION_SOURCE_SETTINGS);
 * SETTINGS_CHANGE_UNAVAILABLE when the device has no GPS provider at all.
 */
public class SettingsApi {

    SettingsApi() {
    }

    public PendingResult<LocationSettingsResult> checkLocationSettings(final GoogleApiClient client,
            final LocationSettingsRequest request) {
        final PendingResult<LocationSettingsResult> result = new PendingResult<>();
        client.enqueue(() -> result.setResult(check(client.getContext(), request)));
        return result;
    }

    private static LocationSettingsResult check(Context context, LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Status status;
        if (request.requests.isEmpty() || manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            status = new Status(LocationSettingsStatusCodes.SUCCESS);
        } else if (manager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            PendingIntent resolution =
                    PendingIntent.getActivity(context, 0, settings, PendingIntent.FLAG_IMMUTABLE);
            status = new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
                    "Location settings are not satisfied", resolution);
        } else {
            status = new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE);
        }
        return new LocationSettingsResult(status, new LocationSettingsStates());
    }
}
