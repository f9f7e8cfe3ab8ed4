// Stand-in for Firebase Realtime Database's snapshot (a server that can't be had here): the value at a path.
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    // A leaf gives the value written, an inner node a Map, a missing path null.
    public <T> T getValue(Class<T> type) {
        // Only casts what was written, unlike Firebase, which converts numbers and maps to the
        // asked class.
        return type.cast(value);
    }
}
