/*
 * Hub screen for the zikir modes: its buttons open the offline counter, the online list or the
 * virtual circle screen, each by replacing main_container and pushing onto the back stack. The
 * online button and the avatar button require a Firebase user; without one they start Google
 * sign-in, and firebaseAuthWithGoogle turns the chosen account into a Firebase session, writes the
 * user's profile to Firestore and only then opens the online list. mAuth is fetched in onStart,
 * which also loads the user's photo into the avatar through Glide; firebaseAuthWithGoogle reloads
 * it after sign-in, and mAuthUpdate reapplies the placeholder when no user is signed in. A banner
 * ad is shown unless ads are removed.
 */
package com.evdetix.app.fragment.zikirler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evdetix.app.R;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.data.Dao;
import com.evdetix.app.net.Utility;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

public class ZikirlerFragment extends Fragment implements GoogleApiClient.OnConnectionFailedListener {

    private View view;
    private CircleImageView iv_google_btn;
    /**
     * Assigned in onStart and mAuthUpdate; click handlers read it, so they depend on onStart
     * having run, which the fragment lifecycle does before the view is shown.
     */
    private FirebaseAuth mAuth;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Set only by the one-argument constructor; the no-argument constructor leaves it null.
     */
    public Activity activity;
    /**
     * Static, so one value is shared by every instance; signIn sets it to true before launching
     * the sign-in intent.
     */
    public static boolean isGoogleAuth;

    public ZikirlerFragment(Activity activity) {

        this.activity =  activity;

    }

    public ZikirlerFragment() {

    }

    @Override
    public void onStart() {
        super.onStart();

        // Re-read from the Dao singleton on every start, so a sign-in or sign-out made elsewhere
        // is picked up when the screen returns.
        mAuth = Dao.getInstance().getmAuth();

        if(mAuth.getCurrentUser() != null){

            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.google_ico);
            // view and iv_google_btn are set in onCreateView, which the lifecycle runs before
            // onStart; google_ico stays as placeholder while the photo loads.
            Glide.with(view.getContext()).setDefaultRequestOptions(requestOptions) .load(mAuth.getCurrentUser().getPhotoUrl()).into(iv_google_btn);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view =  inflater.inflate(R.layout.fragment_zikirler, container, false);

        final ImageView iv_back_btn = view.findViewById(R.id.iv_back_btn);
        iv_google_btn = view.findViewById(R.id.iv_google_btn);
        Button btn_online = view.findViewById(R.id.btn_online);
        Button btnOffline = view.findViewById(R.id.btn_offline);
        Button btn_sanal_halaka = view.findViewById(R.id.btn_sanal_halaka);

        iv_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        btnOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The offline counter needs neither sign-in nor network, so it opens directly.
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                ZikirmatikFragment zikirmatikFragment = new ZikirmatikFragment();
                fragmentTransaction.replace(R.id.main_container, zikirmatikFragment, "ZikirmatikFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();


            }
        });

        btn_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Signed-out users are sent to Google sign-in instead; on success
                // firebaseAuthWithGoogle opens the online list itself.
                if (mAuth.getCurrentUser()== null) {
                    signIn();
                }else {


                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    OnlineZikirlerFragment onlineZikirlerFragment = new OnlineZikirlerFragment();
                    fragmentTransaction.replace(R.id.main_container, onlineZikirlerFragment, "OnlineZikirlerFragment");
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }

        });

        btn_sanal_halaka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The virtual circle screen opens only when internetErisimi reports access;
                // otherwise a long toast is shown and nothing is pushed.
                if (Utility.getInstance(view.getContext()).internetErisimi()){

                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    SanalHalakaFragment sanalHalakaFragment = new SanalHalakaFragment();
                    fragmentTransaction.replace(R.id.main_container, sanalHalakaFragment, "SanalHalakaFragment");
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();

                }else {

                    Toast.makeText(view.getContext(), Utility.getInstance(view.getContext()).getString(R.string.toast_bengin_3), Toast.LENGTH_LONG).show();

                }

            }

        });

        iv_google_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Signed-out users get the sign-in flow; signed-in users get the account dialog.
                if (mAuth.getCurrentUser()== null) {
                    signIn();
                }else {

                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    GoogleHesapDialogFragment newFragment = new GoogleHesapDialogFragment();

                    // Create and show the dialog.
                    final Bundle args = new Bundle();
                    newFragment.setArguments(args);

                    // Any dialog already registered under the same tag is removed in the same
                    // transaction, so only one account dialog is shown at a time.
                    Fragment prev = fragmentManager.findFragmentByTag("GoogleHesapDialogFragment");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    ft.addToBackStack(null);
                    // show commits ft, so the removal of the old dialog and the back-stack entry
                    // take effect together with the new one.
                    newFragment.show(ft, "GoogleHesapDialogFragment");
                }
            }

        });

        LinearLayout adContainer = view.findViewById(R.id.ll_admob);

        // getRemoveAds false means ads are still enabled, so a standard banner is loaded into
        // ll_admob; otherwise the container is cleared through adUnLoading.
        if (!AdsControl.getInstance(view.getContext()).getRemoveAds()) { //reklam alanını göster
            AdsControl.getInstance(view.getContext()).adLoading(view.getContext(), AdSize.BANNER, adContainer);
        }else {
            AdsControl.getInstance(view.getContext()).adUnLoading(adContainer);
        }

        return view;
    }

    private void signIn() {

        isGoogleAuth = true;

        // requestIdToken with the web client id is what gives the account the ID token that
        // firebaseAuthWithGoogle exchanges for a Firebase credential.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();



        mGoogleSignInClient = GoogleSignIn.getClient(view.getContext(), gso);

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result comes back with request code 1.
        startActivityForResult(signInIntent, 1);

    }

    /**
     * Exchanges the account's ID token for a Firebase credential and signs in; acct must come from
     * a sign-in configured with requestIdToken, as in signIn.
     */
    public void firebaseAuthWithGoogle(GoogleSignInAccount acct) {

        // Only the ID token is passed; the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        // Binding the listener to the activity makes the Tasks API remove it when that activity
        // stops, so the callback is not delivered to a stopped screen.
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this.getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {

                        if (task.isSuccessful()) {



                            RequestOptions requestOptions = new RequestOptions();
                            requestOptions.placeholder(R.drawable.google_ico);
                            // Refreshes the avatar at once, because onStart loads the photo only
                            // when the screen starts.
                            Glide.with(view.getContext()).setDefaultRequestOptions(requestOptions) .load(mAuth.getCurrentUser().getPhotoUrl()).into(iv_google_btn);
                            Map<String, String> kullanici = new HashMap<>();

                            kullanici.put("uid", mAuth.getCurrentUser().getUid());
                            kullanici.put("email", mAuth.getCurrentUser().getEmail());
                            // getEmail and getDisplayName may be null for some accounts, in which
                            // case null values are stored under those keys.
                            kullanici.put("name",  mAuth.getCurrentUser().getDisplayName());

                            // set replaces Users/{uid} with just uid, email and name. The online
                            // list opens only after this write succeeds; on failure the user stays
                            // on this screen and is shown the error.
                            Dao.getInstance().getmFirestore().collection("Users").document(mAuth.getCurrentUser().getUid()).set(kullanici).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {

                                    if (task.isSuccessful()){

                                        Toast.makeText(view.getContext(), Utility.getInstance(view.getContext()).getString(R.string.toast_zikirler_5), Toast.LENGTH_SHORT).show();


                                        FragmentManager fragmentManager = getFragmentManager();
                                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                        OnlineZikirlerFragment onlineZikirlerFragment = new OnlineZikirlerFragment();
                                        fragmentTransaction.replace(R.id.main_container, onlineZikirlerFragment, "OnlineZikirlerFragment");
                                        fragmentTransaction.addToBackStack(null);
                                        fragmentTransaction.commit();

                                    } else if (task.getException() != null) {
                                        // A failed profile write with no exception shows nothing
                                        // and leaves the user on this screen.
                                        Toast.makeText(view.getContext(), task.getException().getLocalizedMessage(), Toast.LENGTH_LONG).show();
                                    }

                                }
                            });

                        } else {

                            // Sign-in failures are logged, and a long toast is shown only when the
                            // exception carries a localized message.
                            Log.e("hata", "signInWithCredential", task.getException());
                            String mesaj = task.getException() != null ? task.getException().getLocalizedMessage() : null;
                            if (mesaj != null) {
                                Toast.makeText(view.getContext(), mesaj, Toast.LENGTH_LONG).show();
                            }

                        }

                    }
                });
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Package-private hook for resetting the avatar: when no user is signed in, the button is
     * reloaded through Glide with google_ico as its placeholder, and when a user is signed in
     * nothing changes.
     */
    void mAuthUpdate(){

        mAuth = Dao.getInstance().getmAuth();

        if(mAuth.getCurrentUser() == null){
            Log.e("hata", "geldi");
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.google_ico);
            Glide.with(view.getContext()).setDefaultRequestOptions(requestOptions) .load("").into(iv_google_btn);

        }
    }
}
