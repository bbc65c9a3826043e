/**
 * Stand-in for Firebase Realtime Database's ChildEventListener (server stand-in, in memory); the
 * stand-in raises added, changed and removed, never moved (priorities do not order children).
 */
package com.google.firebase.database;

public interface ChildEventListener {

    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
