// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database is not
// served). It keeps the values written by the app in this process, by path; nothing is sent anywhere.
package com.google.firebase.database;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    final Map<String, Object> values = new ConcurrentHashMap<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }
}
