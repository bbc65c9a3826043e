/*
 * Gives access to the trips node and lets a caller watch one trip's notified-drivers list. Each
 * snapshot is turned into a DriverTripResponseEvent and posted on EventBus. addValueEventListener
 * returns the attached listener, and the caller must pass it back with the same trip id to
 * removeValueEventListener to stop updates.
 */
package com.ellevik.tuktuk.service.firebase;

import com.ellevik.tuktuk.AppConstants;
import com.ellevik.tuktuk.object.DriverTrip;
import com.ellevik.tuktuk.service.webservice.message.ResponseStatus;
import com.ellevik.tuktuk.service.webservice.message.model.DriverTripResponseEvent;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import de.greenrobot.event.EventBus;

/**
 * This class manage trip references.
 */
public class TripReference {

    private DatabaseReference tripNode;

    private static final String TAG = "TripReference";

    public TripReference(DatabaseReference mainReference) {
        setTripNode(mainReference.child(AppConstants.DatabaseReference.TRIPS));
    }

    public DatabaseReference getTripNode() {
        return tripNode;
    }

    public void setTripNode(DatabaseReference tripNode) {
        this.tripNode = tripNode;
    }

    /**
     * This listens on trips/<user_trip_id>/notified-drivers. The listener stays attached and fires
     * on the first read and again on every change, until it is handed to removeValueEventListener.
     */
    public ValueEventListener addValueEventListener(long user_trip_id) {
        // A single event object is shared by every callback of this listener and reposted each
        // time. status and message keep the values from earlier callbacks unless a later one
        // overwrites them.
        final DriverTripResponseEvent event = new DriverTripResponseEvent();
        return getNotifiedDriversNode(user_trip_id).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each change carries the whole node, so the drivers of the last one are dropped.
                event.drivers.clear();
                try {
                    // status becomes SUCCESS only inside the loop. A snapshot with no children
                    // therefore posts an empty driver list with whatever status the previous
                    // callback left.
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        DriverTrip post = postSnapshot.getValue(DriverTrip.class);
                        event.drivers.add(post);
                        event.status = ResponseStatus.SUCCESS;
                    }
                } catch (Exception e) {
                    // A child that cannot be mapped to DriverTrip ends the loop. Drivers read
                    // before it stay in the list, and the event is posted with ERROR and the
                    // exception's message.
                    event.status = ResponseStatus.ERROR;
                    event.message = e.getMessage();
                }
                EventBus.getDefault().post(event);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                event.status = ResponseStatus.ERROR;
                event.message = databaseError.getMessage();
                EventBus.getDefault().post(event);
            }
        });
    }

    public void removeValueEventListener(long user_trip_id, ValueEventListener listener) {
        // Rebuilds the same path from the id. Detaching works only when the id matches the one
        // used to add the listener.
        getNotifiedDriversNode(user_trip_id).removeEventListener(listener);
    }

    private DatabaseReference getNotifiedDriversNode(long user_trip_id) {
        // The id becomes a key by decimal conversion. For example, 42 gives the child 42 and then
        // notified-drivers under the trips node.
        return getTripNode().child(user_trip_id + "").child("notified-drivers");
    }
}
