package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication (com.google.firebase.auth), which no registry here serves:
 * an e-mail address already registered.
 */
public class FirebaseAuthUserCollisionException extends FirebaseAuthException {
    public FirebaseAuthUserCollisionException(String errorCode, String message) {
        super(errorCode, message);
    }
}
