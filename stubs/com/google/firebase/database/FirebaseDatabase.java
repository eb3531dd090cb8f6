/*
 * Replacement for Firebase Realtime Database (its server can't be had here): one tree held in
 * memory for the process. What is read is what was written.
 */
package com.google.firebase.database;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    /* The root node: keys to Long, Double, String, Boolean or nested maps */
    final Map<String, Object> root = new LinkedHashMap<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }
}
