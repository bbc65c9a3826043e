/*
 * onCreate builds a Google API client and a high-accuracy location request, then checks the
 * location settings. Once the client connects, it requests updates from the fused provider. The
 * first non-null fix is saved, posted, and followed by removal of updates, so each start normally
 * yields a single fix. onConnected, a successful settings check and the START_LOCATION_UPDATE
 * extra can each request updates, and all of them use the same listener object. The service is
 * sticky, so the system may restart it with a null intent; in that case the service only
 * reconnects.
 */
package com.ellevik.tuktuk.service.location;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.ellevik.tuktuk.AppConstants;
import com.ellevik.tuktuk.R;
import com.ellevik.tuktuk.SessionManager;
import com.ellevik.tuktuk.object.LocationResponse;
import com.ellevik.tuktuk.permission.PermissionManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import de.greenrobot.event.EventBus;

import org.jetbrains.annotations.Nullable;

/**
 * Started service that asks the fused location provider for the device position. It posts each fix
 * as a LocationResponse on EventBus and stores it in SessionManager. It posts SHOW_GPS_ALERT when
 * location settings are not met.
 */
public class CurrentLocationService extends Service implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "CurrentLocationService";

    /**
     * The desired update interval is 10 s. The fastest interval below is derived as 10000 / 2 =
     * 5000 ms.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    /**
     * Intent extra key. A true boolean under this key makes onStartCommand request updates before
     * connecting.
     */
    public static final String START_LOCATION_UPDATE =
            "com.android.jachdev.tuktuk.service.location.START_LOCATION_UPDATE";

    protected GoogleApiClient mGoogleApiClient;
    protected LocationRequest mLocationRequest;

    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location mLastLocation) {
            // A null fix only shows a toast and leaves updates running.
            if (mLastLocation != null) {
                Log.d(TAG, "Current location lat: " + mLastLocation.getLatitude());
                Log.d(TAG, "Current location lng: " + mLastLocation.getLongitude());
                LocationResponse location = new LocationResponse();
                location.lat = mLastLocation.getLatitude();
                location.lon = mLastLocation.getLongitude();
                location.code = AppConstants.ErrorCodes.SUCCESSFUL;
                // Coordinates are stored as strings by concatenating an empty string. For example,
                // 12.5 becomes "12.5".
                SessionManager.getInstance(getApplicationContext()).setLat(getApplicationContext(),
                        mLastLocation.getLatitude() + "");
                SessionManager.getInstance(getApplicationContext()).setLng(getApplicationContext(),
                        mLastLocation.getLongitude() + "");
                EventBus.getDefault().post(location);
                // Updates are removed after the first fix, so a fresh fix needs another start
                // command or a reconnect.
                stopLocationUpdates();
            } else {
                Toast.makeText(getApplicationContext(), R.string.no_location_detected, Toast.LENGTH_LONG).show();
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        buildGoogleApiClient();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A sticky restart can deliver a null intent, in which case only the connect call below
        // runs.
        if(intent != null) {
            Bundle bundle = intent.getExtras();
            if(bundle != null) {
                if(bundle.containsKey(START_LOCATION_UPDATE) && bundle.getBoolean(START_LOCATION_UPDATE)) {
                    // Whatever happens with this request before the client connects, onConnected
                    // requests updates again once the connection completes.
                    startLocationUpdates();
                }
            }
        }

        // connect() does nothing if the client is already connected or connecting, so repeated
        // start commands do not reconnect.
        mGoogleApiClient.connect();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disconnect is skipped when the client is not connected.
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * The location request and the settings check are prepared as soon as the client is built,
     * before connect() has been called.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        createLocationRequest();
    }

    @Override
    public void onConnected(Bundle bundle) {
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.i(TAG, "Connection suspended");
        // Reconnects after a suspension, and onConnected then requests updates again.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.e(TAG, "Connection failed: ConnectionResult.getErrorCode() = " +
                connectionResult.getErrorCode());
    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        // The fused provider delivers updates about every 10 s but accepts them as often as every
        // 5 s when other apps cause fixes.
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder =
                new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        // Asks for the settings dialog to be shown without a "never" option.
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

        /*
         * Checks whether the current location settings satisfy this request.
         */
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();
                final LocationSettingsStates locationSettingsStates =
                        locationSettingsResult.getLocationSettingsStates();
                // A response is built for every result but posted only for the two failure codes.
                // Any other status code is ignored.
                LocationResponse location = new LocationResponse();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.d(TAG, "All location settings are satisfied");
                        startLocationUpdates();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user a dialog.
                        location.code = AppConstants.ErrorCodes.SHOW_GPS_ALERT;
                        // The Status is attached so a receiver can launch its resolution dialog.
                        // The unavailable case below posts without a Status because no dialog can
                        // change the settings.
                        location.status = status;
                        EventBus.getDefault().post(location);
                        stopLocationUpdates();
                        Log.d(TAG, "Location settings are not satisfied. But could be fixed by showing the user a dialog.");
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.e(TAG, "Location settings are not satisfied.");
                        location.code = AppConstants.ErrorCodes.SHOW_GPS_ALERT;
                        EventBus.getDefault().post(location);
                        stopLocationUpdates();
                        break;
                }
            }
        });
    }

    protected void startLocationUpdates() {
        try {
            // Updates are requested only when the location permissions are granted. Otherwise
            // nothing is requested and no event is posted.
            if(PermissionManager.checkMultiplePermission(getApplicationContext(),
                    PermissionManager.PERMISSION_CURRENT_LOCATION)) {
                LocationServices.FusedLocationApi.requestLocationUpdates(
                        mGoogleApiClient, mLocationRequest, mLocationListener);
            }
        } catch (Exception e) {

        }
    }

    protected void stopLocationUpdates() {
        // Removal matches by listener object, and mLocationListener is the one instance used for
        // both requesting and removing.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, mLocationListener);
    }

}
