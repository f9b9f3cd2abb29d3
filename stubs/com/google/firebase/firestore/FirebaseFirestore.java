package com.google.firebase.firestore;

/**
 * Stand-in for Cloud Firestore (com.google.firebase.firestore), which no registry here serves; the
 * documents live on this device (see LocalStore) and results come as Tasks completed on the main
 * thread.
 */
public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }
}
