/**
 * Stand-in for Firebase Realtime Database's DatabaseReference (server stand-in, in memory): a
 * location in the process-wide tree that can be written; listeners hear about writes on the main
 * thread. Priorities are accepted and ignored.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path, null, null, null);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                childPath.add(key);
            }
        }
        return new DatabaseReference(db, childPath);
    }

    public Task<Void> setValue(Object value) {
        write(value, null);
        return Tasks.forResult(null);
    }

    public Task<Void> setValue(Object value, Object priority) {
        return setValue(value);
    }

    public void setValue(Object value, CompletionListener listener) {
        write(value, listener);
    }

    public void setValue(Object value, Object priority, CompletionListener listener) {
        write(value, listener);
    }

    private void write(Object value, CompletionListener listener) {
        db.write(path, value);
        if (listener != null) {
            FirebaseDatabase.post(() -> listener.onComplete(null, this));
        }
    }
}
