package com.google.android.gms.auth.api.signin;

import android.content.Context;

/**
 * Stand-in for Google sign-in (play-services-auth; Google's sign-in service can't be had here):
 * makes the client that gives the sign-in screen's intent. GoogleSignInOptions is the real class
 * from play-services-base.
 */
public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }
}
