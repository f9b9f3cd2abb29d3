package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication (com.google.firebase.auth), which no registry here serves:
 * the failure of an auth call, with its error code.
 */
public class FirebaseAuthException extends Exception {
    private final String errorCode;

    public FirebaseAuthException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
