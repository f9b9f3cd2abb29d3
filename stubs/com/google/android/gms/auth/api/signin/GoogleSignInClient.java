package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;

/**
 * Stand-in for Google sign-in (play-services-auth; Google's sign-in service can't be had here):
 * the sign-in screen is the system's chooser of the device's Google accounts.
 */
public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return AccountManager.newChooseAccountIntent(null, null, new String[]{GoogleSignInResult.ACCOUNT_TYPE}, null, null, null, null);
    }
}
