/*
 * Accounts are loaded from standin-auth.json anew on each call that needs them and saved back
 * after each change, so the singleton itself holds no account state; unlike Firebase
 * Authentication, no call here reaches a server.
 */
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import standin.firebase.StandIn;

/**
 * Stand-in for Firebase Authentication (com.google.firebase.auth), which no registry here serves.
 * Accounts live on this device in the app's files folder (standin-auth.json), with the signed-in
 * user, so a sign-in survives a restart of the app. E-mail/password accounts get a random uid;
 * a Google sign-in (the id token of the stand-in Google sign-in) gets a uid derived from the
 * account, the same on every sign-in. Results come as Tasks completed on the main thread.
 */
public class FirebaseAuth {

    private static final String FILE = "standin-auth.json";
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static FirebaseAuth instance;

    /** What standin-auth.json holds. */
    private static class Accounts {
        String current;
        List<Account> users = new ArrayList<>();
    }

    private static class Account {
        String uid;
        String email;
        String name;
        String password;
    }

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        Accounts accounts = load();
        Account account = find(accounts, accounts.current, null);
        return account == null ? null : user(account);
    }

    public String getUid() {
        FirebaseUser user = getCurrentUser();
        return user == null ? null : user.getUid();
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        Accounts accounts = load();
        // The e-mail format is judged only by this local pattern, whereas Firebase Authentication
        // judges the address on its server.
        if (!EMAIL.matcher(email).matches()) {
            return StandIn.fail(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL", "The email address is badly formatted."));
        }
        if (password.length() < 6) {
            return StandIn.fail(new FirebaseAuthWeakPasswordException("ERROR_WEAK_PASSWORD", "The given password is invalid. [ Password should be at least 6 characters ]"));
        }
        if (find(accounts, null, email) != null) {
            return StandIn.fail(new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account."));
        }
        Account account = new Account();
        StringBuilder uid = new StringBuilder();
        for (int i = 0; i < 28; i++) {
            uid.append(UID_CHARS.charAt(RANDOM.nextInt(UID_CHARS.length())));
        }
        account.uid = uid.toString();
        account.email = email;
        account.password = hash(password);
        accounts.users.add(account);
        return signIn(accounts, account);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        Accounts accounts = load();
        if (!EMAIL.matcher(email).matches()) {
            return StandIn.fail(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL", "The email address is badly formatted."));
        }
        Account account = find(accounts, null, email);
        if (account == null) {
            return StandIn.fail(new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier. The user may have been deleted."));
        }
        if (account.password == null || !account.password.equals(hash(password))) {
            return StandIn.fail(new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD", "The password is invalid or the user does not have a password."));
        }
        return signIn(accounts, account);
    }

    /** Signs in with a Google credential; the account with that e-mail is created on first use. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String sub;
        String email;
        String name;
        try {
            // The token is only split and Base64-decoded, never checked against a signature,
            // unlike Firebase Authentication, which verifies a Google id token before signing in.
            String[] parts = credential.idToken.split("\\.");
            byte[] body = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            JsonObject token = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            sub = token.get("sub").getAsString();
            email = token.get("email").getAsString();
            name = token.get("name").getAsString();
        } catch (RuntimeException e) {
            return StandIn.fail(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL", "The supplied auth credential is malformed or has expired."));
        }
        Accounts accounts = load();
        Account account = find(accounts, null, email);
        if (account == null) {
            account = new Account();
            account.uid = hash("google.com:" + sub).substring(0, 28);
            account.email = email;
            accounts.users.add(account);
        }
        if (account.name == null) {
            account.name = name;
        }
        return signIn(accounts, account);
    }

    public void signOut() {
        Accounts accounts = load();
        accounts.current = null;
        save(accounts);
    }

    private Task<AuthResult> signIn(Accounts accounts, Account account) {
        accounts.current = account.uid;
        save(accounts);
        final FirebaseUser user = user(account);
        return StandIn.succeed(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    private static FirebaseUser user(Account account) {
        return new FirebaseUser(account.uid, account.email, account.name);
    }

    private static Account find(Accounts accounts, String uid, String email) {
        for (Account account : accounts.users) {
            if (account.uid.equals(uid) || account.email.equalsIgnoreCase(email == null ? "" : email)) {
                return account;
            }
        }
        return null;
    }

    private static Accounts load() {
        JsonElement json = StandIn.read(file());
        return json == null ? new Accounts() : new Gson().fromJson(json, Accounts.class);
    }

    private static void save(Accounts accounts) {
        StandIn.write(file(), new Gson().toJsonTree(accounts));
    }

    private static File file() {
        return StandIn.file(FILE);
    }

    /** SHA-256 as URL-safe Base64, so no password is stored as typed. */
    private static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
