package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google Places' PlaceAutocomplete (Places UI and server stand-in). The user, or a
 * host acting as the user, is the picker: IntentBuilder.build gives an Intent with action
 * "com.google.android.gms.location.places.ui.AUTOCOMPLETE" and the extras "mode" (int) and
 * "country" (String, when the filter names one). The answer comes back as the activity result:
 * RESULT_OK with the extras "name" (String), "address" (String), "lat" and "lng" (double), which
 * getPlace reads; or RESULT_ERROR with "status_message" (String), which getStatus reads.
 */
public final class PlaceAutocomplete {
    public static final int MODE_OVERLAY = 2;
    public static final int RESULT_ERROR = 2;

    private static final String ACTION = "com.google.android.gms.location.places.ui.AUTOCOMPLETE";

    private PlaceAutocomplete() {
    }

    public static class IntentBuilder {
        private final Intent mIntent = new Intent(ACTION);

        public IntentBuilder(int mode) {
            mIntent.putExtra("mode", mode);
        }

        public IntentBuilder setFilter(AutocompleteFilter filter) {
            if (filter != null && filter.getCountry() != null) {
                mIntent.putExtra("country", filter.getCountry());
            }
            return this;
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(mIntent);
        }
    }

    /** The picked place, or null when the result holds none. */
    public static Place getPlace(Context context, Intent intent) {
        if (intent == null || !intent.hasExtra("lat") || !intent.hasExtra("lng")) {
            return null;
        }
        final String name = intent.getStringExtra("name");
        final String address = intent.getStringExtra("address");
        final LatLng latLng = new LatLng(intent.getDoubleExtra("lat", 0), intent.getDoubleExtra("lng", 0));
        return new Place() {
            @Override
            public CharSequence getName() {
                return name;
            }

            @Override
            public CharSequence getAddress() {
                return address;
            }

            @Override
            public LatLng getLatLng() {
                return latLng;
            }
        };
    }

    public static Status getStatus(Context context, Intent intent) {
        String message = intent == null ? null : intent.getStringExtra("status_message");
        return message == null ? Status.RESULT_SUCCESS : new Status(CommonStatusCodes.ERROR, message);
    }
}
