package com.google.android.gms.auth.api.signin;

import android.content.Intent;

/**
 * Stand-in for Google sign-in (play-services-auth; Google's sign-in service can't be had here):
 * reads the intent the sign-in screen returned.
 */
public interface GoogleSignInApi {
    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
