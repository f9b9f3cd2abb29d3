/*
 * Sign-in screen of the prayer brotherhood. E-mail sign-in calls FirebaseAuth directly. Google
 * sign-in sets isGoogleAuth and starts the Google account picker with request code 1; the code
 * that receives that result passes the account to firebaseAuthWithGoogle, which signs in to
 * Firebase, stores uid, email and name in Users/{uid}, and pops back to the list. The add-account
 * button shows HesapEkleDialogFragment on the back stack, and that dialog later calls setDua to
 * leave both itself and this screen.
 */
package com.evdetix.app.fragment.duakardesligi;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evdetix.app.R;
import com.evdetix.app.data.Dao;
import com.evdetix.app.net.Utility;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.GoogleAuthProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in screen of the prayer brotherhood: Google sign-in, a registered e-mail and password, or a
 * new e-mail account through HesapEkleDialogFragment. Each way goes back to the list once the user
 * is signed in.
 */
public class DuaKardesligiFragment extends Fragment {

    private View view;
    /**
     * Set in onCreateView and used by both the e-mail path and the Google path.
     */
    private FirebaseAuth mAuth;
    /**
     * Built again on each Google sign-in with the current options.
     */
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Set just before the Google sign-in screen starts; DuaKardesligiActivity reads and clears it
     * to tell the sign-in result from other results.
     */
    public static boolean isGoogleAuth;

    public DuaKardesligiFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dua_kardesligi, container, false);

        mAuth = Dao.getInstance().getmAuth();

        ImageView iv_back_btn = view.findViewById(R.id.iv_back_btn);
        Button btn_google = view.findViewById(R.id.btn_google);
        Button btn_hesap_ekle = view.findViewById(R.id.btn_hesap_ekle);
        final EditText et_mail = view.findViewById(R.id.et_mail);
        final EditText et_password = view.findViewById(R.id.et_password);
        Button btn_giris = view.findViewById(R.id.btn_giris);

        iv_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        btn_google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });

        // The messages are those of HesapEkleDialogFragment's checks: an empty field, a wrong
        // e-mail address, and a password that does not match.
        btn_giris.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the prayer form, these fields are not trimmed: a field of spaces passes
                // this check and goes to Firebase as it is.
                if (et_mail.getText().toString().equals("") || et_password.getText().toString().equals("")) {
                    Toast.makeText(view.getContext(), Utility.getInstance(view.getContext()).getString(R.string.toast_hesap_0), Toast.LENGTH_SHORT).show();
                    return;
                }
                mAuth.signInWithEmailAndPassword(et_mail.getText().toString(), et_password.getText().toString()).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // Java's && binds before ||, so the second branch covers an unknown or
                        // disabled user, or a credentials error with code ERROR_INVALID_EMAIL.
                        // Every other failure, such as a wrong password, takes the last branch.
                        if (task.isSuccessful()) {
                            // Back to the list, which reloads for the signed-in user.
                            getFragmentManager().popBackStack();
                        } else if (task.getException() instanceof FirebaseAuthInvalidUserException || task.getException() instanceof FirebaseAuthInvalidCredentialsException
                                && "ERROR_INVALID_EMAIL".equals(((FirebaseAuthInvalidCredentialsException) task.getException()).getErrorCode())) {
                            Toast.makeText(view.getContext(), Utility.getInstance(view.getContext()).getString(R.string.toast_hesap_5), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(view.getContext(), Utility.getInstance(view.getContext()).getString(R.string.toast_hesap_1), Toast.LENGTH_SHORT).show();
                            // This is the only place in the class that sets the password colour.
                            et_password.setTextColor(getResources().getColor(R.color.colorRed));
                        }
                    }
                });
            }
        });

        btn_hesap_ekle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager manager = getFragmentManager();
                FragmentTransaction ft = manager.beginTransaction();
                // Any earlier copy of the dialog is removed in the same transaction, so only one
                // is shown.
                Fragment prev = manager.findFragmentByTag("HesapEkleDialogFragment");
                if (prev != null) {
                    ft.remove(prev);
                }
                // On the back stack, so the dialog's own back button closes it.
                ft.addToBackStack(null);
                // The dialog gets this fragment so it can call setDua once the new account is
                // ready.
                new HesapEkleDialogFragment(DuaKardesligiFragment.this).show(ft, "HesapEkleDialogFragment");
            }
        });

        return view;
    }

    private void signIn() {

        // Set before the picker starts, because the result arrives later through the activity.
        isGoogleAuth = true;

        // The ID token is needed by firebaseAuthWithGoogle to build the Firebase credential.
        // default_web_client_id names the server client the token is issued for.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(view.getContext(), gso);

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, 1);
    }

    public void firebaseAuthWithGoogle(GoogleSignInAccount acct) {

        // Only the ID token is used, so the access-token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this.getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {

                        if (task.isSuccessful()) {

                            // set() replaces the whole Users/{uid} document, so each Google
                            // sign-in rewrites it with the account's current e-mail and display
                            // name.
                            Map<String, String> kullanici = new HashMap<>();
                            kullanici.put("uid", mAuth.getCurrentUser().getUid());
                            kullanici.put("email", mAuth.getCurrentUser().getEmail());
                            kullanici.put("name", mAuth.getCurrentUser().getDisplayName());

                            Dao.getInstance().getmFirestore().collection("Users").document(mAuth.getCurrentUser().getUid()).set(kullanici).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        Toast.makeText(view.getContext(), Utility.getInstance(view.getContext()).getString(R.string.toast_zikirler_5), Toast.LENGTH_SHORT).show();
                                        // Back to the list, which reloads for the signed-in user.
                                        getFragmentManager().popBackStack();
                                    } else {
                                        Toast.makeText(view.getContext(), task.getException().getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                                        // Signed in all the same, so back to the list.
                                        getFragmentManager().popBackStack();
                                    }
                                }
                            });
                        } else if (task.getException() != null) {
                            Toast.makeText(view.getContext(), task.getException().getLocalizedMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Called by HesapEkleDialogFragment once the new account is signed in and stored: pops the
     * dialog and this screen, back to the list.
     */
    void setDua() {
        // popBackStack only queues the pop, and both queued pops run in order. The first removes
        // the entry added along with the dialog, and the second removes the entry below it.
        getFragmentManager().popBackStack();
        getFragmentManager().popBackStack();
    }
}
