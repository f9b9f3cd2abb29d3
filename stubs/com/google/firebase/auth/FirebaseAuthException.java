package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication (com.google.firebase.auth), which no registry here serves:
 * the failure of an auth call. Its toString() is the class name and the message, as the app compares.
 */
public class FirebaseAuthException extends Exception {
    public FirebaseAuthException(String message) {
        super(message);
    }
}
