package com.ellevik.tuktuk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.ellevik.tuktuk.TukApplication;
import com.ellevik.tuktuk.service.firebase.TripReference;

/**
 * A started, unbound service. onBind returns null, so clients cannot bind to it.
 */
public class DriverListenService extends Service {

    private static final String TAG = "DriverListenService";
    private TripReference mTripReference;
    private long mTripId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fetched once per service instance and reused by every start command.
        mTripReference = TukApplication.getInstance().getFireBase().getTrip();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Defaults to 0 when the extra is missing. On a sticky restart the intent is null, and
            // the catch below absorbs the exception.
            mTripId = intent.getLongExtra("com.ellevik.tuktuk.activity.DriverActivity_TRIP_ID", 0);

            Log.d(TAG, "onStartCommand: " + mTripId);
            mTripReference.addValueEventListener(mTripId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
}
