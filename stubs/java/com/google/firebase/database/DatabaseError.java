/**
 * Stand-in for Firebase Realtime Database's DatabaseError (server stand-in, in memory): the
 * in-memory tree never cancels a listener, so errors only come from fromException.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public static DatabaseError fromException(Throwable e) {
        return new DatabaseError(e.toString());
    }

    public String getMessage() {
        return message;
    }
}
