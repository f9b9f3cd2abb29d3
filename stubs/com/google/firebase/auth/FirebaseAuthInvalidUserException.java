package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication (com.google.firebase.auth), which no registry here serves:
 * no account for the e-mail address.
 */
public class FirebaseAuthInvalidUserException extends FirebaseAuthException {
    public FirebaseAuthInvalidUserException(String errorCode, String message) {
        super(errorCode, message);
    }
}
