/*
 * Hosts a DuaListesiFragment and finishes a Google sign-in begun elsewhere. When a result arrives,
 * the signed-in account goes to the fragment tagged DuaKardesligiFragment, which carries on with
 * firebaseAuthWithGoogle.
 */
package com.evdetix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.evdetix.app.R;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.fragment.duakardesligi.DuaKardesligiFragment;
import com.evdetix.app.fragment.duakardesligi.DuaListesiFragment;
import com.evdetix.app.net.Utility;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public class DuaKardesligiActivity extends AppCompatActivity {

    /**
     * This field holds the list fragment added in onCreate. The local variable in onActivityResult
     * shadows it with a different type.
     */
    private DuaListesiFragment selectedFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dua_kardesligi);

        if (Utility.getInstance(this).internetErisimi() && AdsControl.adsIsReady && !AdsControl.getInstance(this).getRemoveAds())
            AdsControl.getInstance(this).showGecisAds();

        selectedFragment = new DuaListesiFragment();
        // The tag lets other code find this list fragment later with findFragmentByTag.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, selectedFragment, "DuaListesiFragment").commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is treated as a sign-in only while the static isGoogleAuth flag is set. The
        // flag is cleared first, so later results are not read as sign-ins.
        if(DuaKardesligiFragment.isGoogleAuth){
            DuaKardesligiFragment.isGoogleAuth = false;
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if(result != null && result.isSuccess()){
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = result.getSignInAccount();
                // The lookup by tag needs a DuaKardesligiFragment added under that tag. If none is
                // found, the account is dropped without a log line.
                DuaKardesligiFragment selectedFragment = (DuaKardesligiFragment)getSupportFragmentManager()
                        .findFragmentByTag("DuaKardesligiFragment");
                if(selectedFragment != null){
                    selectedFragment.firebaseAuthWithGoogle(account);
                    Log.e("Google Sing in", "Google sign in success");
                }
            }else {
                // Google Sign In failed
                Log.e("Google Sing in", "Google sign in failed :");
            }
        }
    }
}
