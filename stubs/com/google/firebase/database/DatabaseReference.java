/*
 * Replacement for Firebase Realtime Database's DatabaseReference: a path into the in-memory tree
 * of FirebaseDatabase. Reads deliver on the main thread a copy taken when they run.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String[] keys;

    DatabaseReference(FirebaseDatabase database, String[] keys) {
        this.database = database;
        this.keys = keys;
    }

    /**
     * Keys separated by '/', empty ones skipped: "a/b", "/a/b/" and child("a").child("b") agree.
     */
    public DatabaseReference child(String path) {
        String[] added = DataSnapshot.split(path);
        String[] joined = Arrays.copyOf(keys, keys.length + added.length);
        System.arraycopy(added, 0, joined, keys.length, added.length);
        return new DatabaseReference(database, joined);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(copy(DataSnapshot.at(database.root, keys))));
            }
        });
    }

    /**
     * Writes the value at this child path, replacing what was there; null removes it. Whole
     * numbers are stored as Long, other numbers as Double, and an object as a map of its public
     * fields.
     */
    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        Object stored = toStored(value);
        Map<String, Object> parent = database.root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = parent.get(keys[i]);
            if (!(next instanceof Map)) {
                next = new LinkedHashMap<String, Object>();
                parent.put(keys[i], next);
            }
            parent = (Map<String, Object>) next;
        }
        if (stored == null) {
            parent.remove(keys[keys.length - 1]);
        } else {
            parent.put(keys[keys.length - 1], stored);
        }
    }

    private static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Field field : value.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object stored = toStored(field.get(value));
                if (stored != null) {
                    map.put(field.getName(), stored);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return map;
    }

    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            map.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return map;
    }
}
