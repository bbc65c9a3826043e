/*
 * Sets up the Firebase Realtime Database client and hands out wrappers for the driver, location
 * and trip nodes. Each wrapper is built on first request, and all of them share one root
 * reference. The root is resolved in the constructor, so every getter relies on construction
 * having finished.
 */
package com.ellevik.tuktuk.service.firebase;

import android.content.Context;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * This class initialize firebase
 */
public class FireBaseManager {

    private Context mContext;
    private DatabaseReference mDatabaseReference;
    private DriverReference mDriverReference;
    private LocationReference mLocationReference;
    private TripReference mTripReference;

    public  FireBaseManager(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        // Persistence has to be enabled before any other use of the database instance, so this
        // step comes before the reference is obtained on the next line.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        mDatabaseReference = FirebaseDatabase.getInstance().getReference();
        // Keeps the whole root mirrored in the local cache, so reads through the wrappers can be
        // served from disk while offline.
        mDatabaseReference.keepSynced(true);
    }

    public DriverReference getDriver() {
        // The first call builds the wrapper, and later calls return that same object, so listeners
        // and queries held inside it are shared by all callers.
        if(mDriverReference == null) {
            mDriverReference = new DriverReference(mDatabaseReference);
        }

        return mDriverReference;
    }

    public LocationReference getLocation() {
        if(mLocationReference == null) {
            mLocationReference = new LocationReference(mDatabaseReference);
        }

        return mLocationReference;
    }

    public TripReference getTrip() {
        if(mTripReference == null) {
            mTripReference = new TripReference(mDatabaseReference);
        }

        return mTripReference;
    }

}
