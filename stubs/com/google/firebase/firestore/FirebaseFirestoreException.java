package com.google.firebase.firestore;

/**
 * Stand-in for Cloud Firestore (com.google.firebase.firestore), which no registry here serves; the
 * failure of a Firestore call, handed to a listener (the stand-in's calls do not fail, so it gets
 * null).
 */
public class FirebaseFirestoreException extends Exception {
}
