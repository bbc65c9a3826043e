/*
 * Uses GeoFire to track which keys under the locations node lie within a radius of a point. Enter,
 * exit and move events are forwarded as LatLng values to a single DriverLocationEventListener. The
 * first addGeoQueryEventListener call creates the query and fixes both the listener and the
 * radius; later calls only move the query centre.
 */
package com.ellevik.tuktuk.service.firebase;

import android.util.Log;

import com.ellevik.tuktuk.AppConstants;
import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoQueryEventListener;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

/**
 * This class manage location references.
 */
public class LocationReference {

    private static final String TAG = "LocationReference";

    private DatabaseReference locationNode;
    private GeoFire mGeoFire;
    private GeoQuery mGeoQuery;

    private DriverLocationEventListener mListener;

    @SuppressWarnings("FieldCanBeLocal")
    private GeoQueryEventListener mGeoQueryEventListener = new GeoQueryEventListener() {
        @Override
        public void onKeyEntered(String key, GeoLocation location) {
            Log.d(TAG, "onKeyEntered:" + key);
            // Converts GeoFire's GeoLocation into a maps LatLng before handing it on, keyed by the
            // child key under the locations node.
            mListener.onValueAdded(key, new LatLng(location.latitude, location.longitude));
        }

        @Override
        public void onKeyExited(String key) {
            Log.d(TAG, "onKeyExited:" + key);
            mListener.onValueRemoved(key);
        }

        @Override
        public void onKeyMoved(String key, GeoLocation location) {
            Log.d(TAG, "onKeyMoved:" + key);
            mListener.onValueChanged(key, new LatLng(location.latitude, location.longitude));
        }

        @Override
        public void onGeoQueryReady() {

        }

        @Override
        public void onGeoQueryError(DatabaseError error) {
            String errorMessage = error.getMessage();
            int errorLength = errorMessage.length();
        }
    };

    /**
     * Receiver for query events. Added and changed events carry the new position, while removed
     * carries only the key that left the radius.
     */
    public interface DriverLocationEventListener {

        void onValueAdded(String key, LatLng latLng);

        void onValueRemoved(String key);

        void onValueChanged(String key, LatLng latLng);
    }

    public LocationReference(DatabaseReference mainReference) {
        setLocationNode(mainReference.child(AppConstants.DatabaseReference.LOCATIONS));
    }

    public DatabaseReference getLocationNode() {
        return locationNode;
    }

    public void setLocationNode(DatabaseReference locationNode) {
        this.locationNode = locationNode;
        // GeoFire is rebuilt whenever the node is set, so new queries read the current node. A
        // query that already exists keeps the GeoFire it was created from.
        mGeoFire = new GeoFire(getLocationNode());
    }

    public void addGeoQueryEventListener(GeoLocation location, Double radius,
                                         DriverLocationEventListener listener) {
        // Setup happens only while both fields are unset. After that, the listener and radius
        // passed in are ignored. For example, a second call with radius 5.0 after a first call
        // with 2.0 keeps 2.0 and only recentres.
        if (mListener == null && mGeoQuery == null) {
            setListener(listener);
            mGeoQuery = mGeoFire.queryAtLocation(location, radius);
            mGeoQuery.addGeoQueryEventListener(mGeoQueryEventListener);
        }

        if (mGeoQuery != null) {
            // This also runs right after creation, where it sets the same centre the query was
            // just built with.
            mGeoQuery.setCenter(location);
        }
    }

    public void setListener(DriverLocationEventListener mListener) {
        this.mListener = mListener;
    }
}
