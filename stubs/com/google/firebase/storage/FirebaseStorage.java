package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage (com.google.firebase.storage), which no registry here serves. The
 * app only holds the root reference; nothing is read or written through it.
 */
public class FirebaseStorage {
    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference();
    }
}
