package com.google.firebase.auth;

import android.net.Uri;

/**
 * Stand-in for Firebase Authentication (com.google.firebase.auth), which no registry here serves:
 * a signed-in user. Accounts kept on this device have no photo.
 */
public class FirebaseUser {
    private final String uid;
    private final String email;
    private final String displayName;

    FirebaseUser(String uid, String email, String displayName) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return null;
    }
}
