// Stand-in for Firebase Realtime Database's reference (a server that can't be had here): a path in the in-memory tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String key) {
        return new DatabaseReference(database, FirebaseDatabase.normalise(path + "/" + key));
    }

    // null removes the value.
    public Task<Void> setValue(Object value) {
        database.set(path, value);
        // Already complete, unlike Firebase, whose task completes once the server commits the
        // write.
        return Tasks.forResult(null);
    }

    // The listener is told the value now and after each change, on the main thread.
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.watch(path, listener);
        return listener;
    }

    // The listener hears nothing more, not even a value already on its way.
    public void removeEventListener(ValueEventListener listener) {
        database.unwatch(path, listener);
    }
}
