/*
 * Stand-in, not Firebase's code: Firebase Realtime Database can't be had here. One in-memory
 * JSON tree for the process, started from the "database" part of the file of StubData. Objects
 * are written as their declared fields; listeners are called on the main thread.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.StubData;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final String source;
    private final JSONObject root;
    private final List<String> listenedPaths = new ArrayList<>();
    private final List<ValueEventListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    private FirebaseDatabase(String source) {
        this.source = source;
        JSONObject tree = StubData.read(source).optJSONObject("database");
        root = tree == null ? new JSONObject() : tree;
    }

    /**
     * Unlike Firebase's single instance, this is rebuilt from StubData's file whenever
     * StubData.source() changes, losing writes and listeners.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null || !instance.source.equals(StubData.source()))
            instance = new FirebaseDatabase(StubData.source());
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    synchronized DataSnapshot snapshot(String path) {
        String[] names = names(path);
        Object value = root;
        for (String name : names)
            value = value instanceof JSONObject ? ((JSONObject) value).opt(name) : null;
        return new DataSnapshot(names.length == 0 ? null : names[names.length - 1], copy(value));
    }

    synchronized void set(String path, Object value) {
        String[] names = names(path);
        JSONObject parent = root;
        try {
            for (int i = 0; i < names.length - 1; i++) {
                JSONObject next = parent.optJSONObject(names[i]);
                if (next == null) {
                    next = new JSONObject();
                    parent.put(names[i], next);
                }
                parent = next;
            }
            Object tree = toTree(value);
            // Removing a value leaves its parents in place even when empty, so they read as empty
            // objects where Firebase would have none.
            if (tree == null)
                parent.remove(names[names.length - 1]);
            else
                parent.put(names[names.length - 1], tree);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        for (int i = 0; i < listeners.size(); i++) {
            String listened = listenedPaths.get(i);
            if (within(path, listened) || within(listened, path))
                post(listened, listeners.get(i));
        }
    }

    synchronized void listen(String path, ValueEventListener listener) {
        listenedPaths.add(path);
        listeners.add(listener);
        post(path, listener);
    }

    synchronized void unlisten(ValueEventListener listener) {
        int i = listeners.indexOf(listener);
        if (i >= 0) {
            listenedPaths.remove(i);
            listeners.remove(i);
        }
    }

    private void post(String path, final ValueEventListener listener) {
        final DataSnapshot snapshot = snapshot(path);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    private static boolean within(String path, String place) {
        return place.isEmpty() || path.equals(place) || path.startsWith(place + "/");
    }

    private static String[] names(String path) {
        // Keys are not checked for the characters Firebase forbids.
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    private static Object copy(Object value) {
        try {
            return value instanceof JSONObject ? new JSONObject(value.toString()) : value;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Objects are written as every non-static declared field of their own class, private ones too,
     * where Firebase uses public fields and getters.
     */
    private static Object toTree(Object value) throws JSONException {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean)
            return value;
        JSONObject object = new JSONObject();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
                object.putOpt(String.valueOf(entry.getKey()), toTree(entry.getValue()));
            return object;
        }
        try {
            for (Field field : value.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()))
                    continue;
                field.setAccessible(true);
                object.putOpt(field.getName(), toTree(field.get(value)));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }
}
