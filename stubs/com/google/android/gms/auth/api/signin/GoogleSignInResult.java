package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.util.Base64;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

import standin.firebase.StandIn;

/**
 * Stand-in for Google sign-in (play-services-auth; Google's sign-in service can't be had here): the
 * result of the sign-in screen. The account is the device's own: for a returned intent, success
 * with the "com.google" account the chooser returned (AccountManager.KEY_ACCOUNT_NAME); failure
 * when the intent is null (cancelled) or names no such account. The account (the real
 * GoogleSignInAccount of play-services-base) carries the e-mail, the part before the "@" as
 * display name, an id derived from the e-mail and an id token "standin.{Base64 JSON sub, email,
 * name}.google", which the FirebaseAuth stand-in reads back.
 */
public class GoogleSignInResult {
    static final String ACCOUNT_TYPE = "com.google";

    private final GoogleSignInAccount account;

    public GoogleSignInResult(Intent data) {
        String email = null;
        for (Account device : data == null ? new Account[0] : AccountManager.get(StandIn.context()).getAccountsByType(ACCOUNT_TYPE)) {
            if (device.name.equals(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME))) {
                email = device.name;
            }
        }
        if (email == null) {
            account = null;
            return;
        }
        String name = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
        String id = UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString();
        JsonObject token = new JsonObject();
        token.addProperty("sub", id);
        token.addProperty("email", email);
        token.addProperty("name", name);
        String idToken = "standin." + Base64.encodeToString(token.toString().getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".google";
        // The real class's package-private constructor: version, id, idToken, email, displayName,
        // photoUrl, serverAuthCode, expiration, obfuscated id, granted scopes, given and family name.
        account = new GoogleSignInAccount(3, id, idToken, email, name, null, null, Long.MAX_VALUE / 1000, id, new ArrayList<>(), null, null);
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
