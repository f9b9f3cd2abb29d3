/*
 * Builds the sign-up dialog: it checks the email and both password fields, creates a Firebase
 * email/password account, then writes a profile document with uid, email and name into the "Users"
 * collection and, on success, calls setDua() on the parent fragment. While a request is pending,
 * the progress layout takes the place of the add button, and every completion branch swaps them
 * back. The parent fragment is only supplied through the one-argument constructor; with the
 * no-argument one it stays null and the dialog dismisses itself before inflating anything.
 */
package com.evdetix.app.fragment.duakardesligi;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.evdetix.app.R;
import com.evdetix.app.data.Dao;
import com.evdetix.app.net.Utility;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;

import java.util.HashMap;
import java.util.Map;

public class HesapEkleDialogFragment extends DialogFragment {

    /**
     * Parent fragment that is told about a finished sign-up; it is null when the framework builds
     * the dialog through the no-argument constructor.
     */
    private DuaKardesligiFragment duaKardesligiFragment;

    /**
     * Package-private constructor that the sign-in screen uses to open the dialog with a parent to
     * notify.
     */
    HesapEkleDialogFragment(DuaKardesligiFragment duaKardesligiFragment) {
        this.duaKardesligiFragment = duaKardesligiFragment;
    }

    /**
     * Framework constructor; it leaves the parent null, so onCreateView closes the dialog.
     */
    public HesapEkleDialogFragment() {}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A dialog the system re-creates has no sign-in screen to go back to; it closes.
        if (duaKardesligiFragment == null) {
            dismiss();
            return null;
        }
        final View rootView = inflater.inflate(R.layout.fragment_hesap_ekle_dialog, container, false);

        final ImageView backButton = rootView.findViewById(R.id.iv_back_btn);
        final EditText et_ad = rootView.findViewById(R.id.et_ad);
        final EditText et_mail = rootView.findViewById(R.id.et_mail);
        final EditText et_password = rootView.findViewById(R.id.et_password);
        final EditText et_password_tekrar = rootView.findViewById(R.id.et_password_tekrar);
        final FrameLayout fl_add = rootView.findViewById(R.id.fl_add);
        final LinearLayout ll_pgrres = rootView.findViewById(R.id.ll_pgrres);

        // Back hands control to the host activity's own back handling instead of calling dismiss()
        // here.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HesapEkleDialogFragment.this.getActivity().onBackPressed();
            }
        });

        fl_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the email and the two password fields must be non-empty; the name is not
                // checked, so an empty name is stored as "" in the profile.
                if(!et_mail.getText().toString().equals("") && !et_password.getText().toString().equals("") && !et_password_tekrar.getText().toString().equals("")) {
                    // On a mismatch, both password fields turn red and no request is sent; if the
                    // first password is also too short, a second toast follows, so "abc" against
                    // "abd" shows two toasts.
                    if (!et_password.getText().toString().equals(et_password_tekrar.getText().toString())) {
                        Toast.makeText(rootView.getContext(), Utility.getInstance(rootView.getContext()).getString(R.string.toast_hesap_1), Toast.LENGTH_SHORT).show();
                        et_password.setTextColor(HesapEkleDialogFragment.this.getResources().getColor(R.color.colorRed));
                        et_password_tekrar.setTextColor(HesapEkleDialogFragment.this.getResources().getColor(R.color.colorRed));
                        // A length of 5 or less is rejected, so at least 6 characters are needed:
                        // "12345" fails and "123456" passes.
                        if (et_password.getText().toString().length() <= 5) {
                            Toast.makeText(rootView.getContext(), Utility.getInstance(rootView.getContext()).getString(R.string.toast_hesap_2), Toast.LENGTH_SHORT).show();
                        }
                    }else if (et_password.getText().toString().length() <= 5) {
                        Toast.makeText(rootView.getContext(), Utility.getInstance(rootView.getContext()).getString(R.string.toast_hesap_2), Toast.LENGTH_SHORT).show();
                    }else{
                        // Hiding the add button during the request stops a second tap from
                        // starting a duplicate sign-up.
                        ll_pgrres.setVisibility(View.VISIBLE);
                        fl_add.setVisibility(View.GONE);
                        // The call is asynchronous; the field values are read now, and the
                        // listener runs later once Firebase answers.
                        Dao.getInstance().getmAuth().createUserWithEmailAndPassword(et_mail.getText().toString(), et_password.getText().toString()).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    // After a successful create, Firebase signs in the new
                                    // account, so getCurrentUser() here is the user just made.
                                    FirebaseAuth mAuth = Dao.getInstance().getmAuth();
                                    // The profile holds three keys: uid, email and the name typed
                                    // into the dialog.
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("uid",mAuth.getCurrentUser().getUid());
                                    map.put("email",mAuth.getCurrentUser().getEmail());
                                    map.put("name",et_ad.getText().toString());
                                    // The document id is the uid, which gives one profile per
                                    // account; set() replaces any existing document with that id.
                                    Dao.getInstance().getmFirestore().collection("Users").document(mAuth.getCurrentUser().getUid()).set(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(Task<Void> task) {
                                            // setDua() runs only when the profile write succeeds;
                                            // if the write fails, the auth account already created
                                            // stays in place, the error is shown and the button
                                            // comes back.
                                            if (task.isSuccessful()){
                                                Toast.makeText(rootView.getContext(), Utility.getInstance(rootView.getContext()).getString(R.string.toast_hesap_3), Toast.LENGTH_SHORT).show();
                                                // Checked again because this listener can run long
                                                // after the request started.
                                                if (HesapEkleDialogFragment.this.duaKardesligiFragment != null) {
                                                    HesapEkleDialogFragment.this.duaKardesligiFragment.setDua();
                                                }
                                                ll_pgrres.setVisibility(View.GONE);
                                                fl_add.setVisibility(View.VISIBLE);
                                            }else{
                                                // The write error is shown using Firestore's own
                                                // localized message rather than an app string.
                                                Toast.makeText(rootView.getContext(), task.getException().getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                                                ll_pgrres.setVisibility(View.GONE);
                                                fl_add.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    });
                                }else{
                                    // Controls are restored before the toast so the user can
                                    // correct the input and submit again.
                                    ll_pgrres.setVisibility(View.GONE);
                                    fl_add.setVisibility(View.VISIBLE);
                                    // Errors are told apart by the exception's type, and a
                                    // badly formatted email by its error code; anything else
                                    // falls through to the general toast.
                                    if (task.getException() instanceof FirebaseAuthUserCollisionException){
                                        Toast.makeText(rootView.getContext(), Utility.getInstance(rootView.getContext()).getString(R.string.toast_hesap_4), Toast.LENGTH_SHORT).show();
                                    }else if(task.getException() instanceof FirebaseAuthInvalidCredentialsException && "ERROR_INVALID_EMAIL".equals(((FirebaseAuthInvalidCredentialsException) task.getException()).getErrorCode())){
                                        Toast.makeText(rootView.getContext(), Utility.getInstance(rootView.getContext()).getString(R.string.toast_hesap_5), Toast.LENGTH_SHORT).show();
                                    }else{
                                        Toast.makeText(rootView.getContext(), Utility.getInstance(rootView.getContext()).getString(R.string.toast_hesap_6), Toast.LENGTH_SHORT).show();
                                    }
                                    // Every auth failure is logged, including ones that only got
                                    // the general toast.
                                    Log.e("Hesap add error: ", "" + task.getException());
                                }
                            }
                        });
                    }
                }else{
                    // Each empty field is checked on its own, so up to three identical toasts can
                    // queue; with email and password both empty, two toasts are shown and both
                    // fields turn red.
                    if (et_mail.getText().toString().equals("")){
                        Toast.makeText(rootView.getContext(), Utility.getInstance(rootView.getContext()).getString(R.string.toast_hesap_0), Toast.LENGTH_SHORT).show();
                        et_mail.setTextColor(HesapEkleDialogFragment.this.getResources().getColor(R.color.colorRed));
                    }
                    if (et_password.getText().toString().equals("")){
                        Toast.makeText(rootView.getContext(), Utility.getInstance(rootView.getContext()).getString(R.string.toast_hesap_0), Toast.LENGTH_SHORT).show();
                        et_password.setTextColor(HesapEkleDialogFragment.this.getResources().getColor(R.color.colorRed));
                    }
                    if (et_password_tekrar.getText().toString().equals("")){
                        Toast.makeText(rootView.getContext(), Utility.getInstance(rootView.getContext()).getString(R.string.toast_hesap_0), Toast.LENGTH_SHORT).show();
                        et_password_tekrar.setTextColor(HesapEkleDialogFragment.this.getResources().getColor(R.color.colorRed));
                    }
                }
            }
        });
        return rootView;
    }
}
