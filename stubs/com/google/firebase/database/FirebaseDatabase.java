package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database (com.google.firebase.database), which no registry
 * here serves. The app only uses it to make keys: getReference(path).push().getKey().
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
