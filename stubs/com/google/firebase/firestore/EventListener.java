package com.google.firebase.firestore;

/**
 * Stand-in for Cloud Firestore (com.google.firebase.firestore), which no registry here serves; the
 * listener of a document or query, called with each new snapshot.
 */
public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
