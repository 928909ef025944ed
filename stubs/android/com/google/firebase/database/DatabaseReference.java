/* Stand-in, not Firebase's code: a place of the FirebaseDatabase stand-in's tree. */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DatabaseReference {
    private static long pushed;

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** A child with a new key that sorts after the ones pushed before it. */
    public DatabaseReference push() {
        synchronized (DatabaseReference.class) {
            return child(String.format("-%013d%06d", System.currentTimeMillis(), pushed++));
        }
    }

    public Task<DataSnapshot> get() {
        return Tasks.forResult(database.snapshot(path));
    }

    public Task<Void> setValue(Object value) {
        database.set(path, value);
        return Tasks.forResult(null);
    }

    /** The listener hears the value now and again after every change at or under this place. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
        return listener;
    }

    /** The listener hears nothing more. */
    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(listener);
    }

    @Override
    public String toString() {
        return "stub://database/" + path;
    }
}
