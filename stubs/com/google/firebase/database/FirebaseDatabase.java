// Stand-in for Firebase Realtime Database (a server that can't be had here): a tree of values kept in memory.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    // The whole tree, under the key "". Inner nodes are Maps from key to child; leaves are the values written.
    private final Map<String, Object> top = new LinkedHashMap<>();
    private final List<Watch> watches = new ArrayList<>();

    private static class Watch {
        String path;
        ValueEventListener listener;
        Object last;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null)
            instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, normalise(path));
    }

    // "/users//u1/" -> "users/u1"
    static String normalise(String path) {
        // Keys are not checked here, unlike Firebase, which throws for a path holding '.', '#',
        // '$', '[' or ']'.
        StringBuilder out = new StringBuilder();
        for (String key : path.split("/")) {
            if (key.isEmpty())
                continue;
            if (out.length() > 0)
                out.append('/');
            out.append(key);
        }
        return out.toString();
    }

    // The path's keys under the one of the root, "".
    private static String[] keys(String path) {
        return (path.isEmpty() ? "" : "/" + path).split("/", -1);
    }

    @SuppressWarnings("unchecked")
    synchronized void set(String path, Object value) {
        String[] keys = keys(path);
        Map<String, Object> node = top;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = node.get(keys[i]);
            if (!(next instanceof Map)) {
                next = new LinkedHashMap<String, Object>();
                node.put(keys[i], next);
            }
            node = (Map<String, Object>) next;
        }
        String key = keys[keys.length - 1];
        if (value == null)
            node.remove(key);
        else
            node.put(key, value instanceof Map ? copy((Map<?, ?>) value) : value);
        for (Watch watch : watches) {
            if (related(watch.path, path)) {
                Object now = get(watch.path);
                if (!Objects.equals(now, watch.last))
                    deliver(watch, now);
            }
        }
    }

    synchronized void watch(String path, ValueEventListener listener) {
        Watch watch = new Watch();
        watch.path = path;
        watch.listener = listener;
        watches.add(watch);
        deliver(watch, get(path));
    }

    synchronized void unwatch(String path, ValueEventListener listener) {
        for (int i = watches.size() - 1; i >= 0; i--) {
            if (watches.get(i).path.equals(path) && watches.get(i).listener == listener)
                watches.remove(i);
        }
    }

    private void deliver(final Watch watch, Object value) {
        watch.last = value;
        final DataSnapshot snapshot = new DataSnapshot(value);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (watches.contains(watch))
                    watch.listener.onDataChange(snapshot);
            }
        });
    }

    // A copy of the value at path (a Map for an inner node), or null.
    private Object get(String path) {
        Object node = top;
        for (String key : keys(path)) {
            if (!(node instanceof Map))
                return null;
            node = ((Map<?, ?>) node).get(key);
        }
        if (node instanceof Map) {
            Map<String, Object> map = copy((Map<?, ?>) node);
            return map.isEmpty() ? null : map;
        }
        return node;
    }

    // One path is at or below the other.
    private static boolean related(String a, String b) {
        return a.isEmpty() || b.isEmpty() || a.equals(b) || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    // A deep copy without the empty inner nodes a removal leaves behind.
    private static Map<String, Object> copy(Map<?, ?> map) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Map)
                value = copy((Map<?, ?>) value);
            if (value != null && !(value instanceof Map && ((Map<?, ?>) value).isEmpty()))
                out.put(String.valueOf(entry.getKey()), value);
        }
        return out;
    }
}
