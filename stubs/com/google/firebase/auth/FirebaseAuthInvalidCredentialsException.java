package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication (com.google.firebase.auth), which no registry here serves:
 * a malformed e-mail address or a wrong password.
 */
public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {
    public FirebaseAuthInvalidCredentialsException(String errorCode, String message) {
        super(errorCode, message);
    }
}
