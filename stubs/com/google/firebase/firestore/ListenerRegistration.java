package com.google.firebase.firestore;

/**
 * Stand-in for Cloud Firestore (com.google.firebase.firestore), which no registry here serves; the
 * handle that stops a snapshot listener.
 */
public interface ListenerRegistration {
    void remove();
}
