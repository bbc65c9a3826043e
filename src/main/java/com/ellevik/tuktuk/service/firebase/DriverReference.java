/*
 * Wraps the driver child of the database root and lets a caller ask for one read of it. That read
 * goes through a single shared listener, whose failure branch logs the database error message
 * under TAG.
 */
package com.ellevik.tuktuk.service.firebase;

import android.util.Log;

import com.ellevik.tuktuk.AppConstants;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

/**
 * This class manage driver references.
 */

public class DriverReference {

    private static final String TAG = "DriverReference";

    private DatabaseReference driverNode;

    private ValueEventListener mSingleValueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            Object data = dataSnapshot.getValue();
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            String errorMessage = databaseError.getMessage();
            Log.e(TAG, errorMessage);
        }
    };

    public DriverReference(DatabaseReference mainReference) {
        // The child is resolved once here. setDriverNode can later swap it, and
        // addSingleValueEventListener reads whichever node is set at call time.
        this.setDriverNode(mainReference.child(AppConstants.DatabaseReference.DRIVER));
    }

    public DatabaseReference getDriverNode() {
        return driverNode;
    }

    public void setDriverNode(DatabaseReference driverNode) {
        this.driverNode = driverNode;
    }

    public void addSingleValueEventListener() {
        // A single-value listener fires once with the current data, or once on cancellation, and
        // then detaches. Each call therefore issues one separate read.
        driverNode.addListenerForSingleValueEvent(mSingleValueEventListener);
    }
}
