package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication (com.google.firebase.auth), which no registry here serves:
 * the result of a successful sign-in or sign-up.
 */
public interface AuthResult {
    FirebaseUser getUser();
}
