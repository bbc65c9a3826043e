package com.ellevik.tuktuk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.ellevik.tuktuk.TukApplication;
import com.ellevik.tuktuk.activity.DriversActivity;
import com.ellevik.tuktuk.service.firebase.TripReference;
import com.google.firebase.database.ValueEventListener;

/**
 * A started, unbound service. onBind returns null, so clients cannot bind to it.
 */
public class DriverListenService extends Service {

    private static final String TAG = "DriverListenService";
    private TripReference mTripReference;
    private long mTripId;
    private ValueEventListener mListener;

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
            // Only the trip of the latest start is listened to.
            if (mListener != null) {
                mTripReference.removeValueEventListener(mTripId, mListener);
            }
            // Defaults to 0 when the extra is missing.
            mTripId = intent.getLongExtra(DriversActivity.KEY_TRIP_ID, 0);

            Log.d(TAG, "onStartCommand: " + mTripId);
            mListener = mTripReference.addValueEventListener(mTripId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Asks the system to recreate the service after it is killed, with the last intent again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        if (mListener != null) {
            mTripReference.removeValueEventListener(mTripId, mListener);
        }
        super.onDestroy();
    }
}
