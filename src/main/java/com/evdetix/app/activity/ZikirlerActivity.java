/*
 * Hosts the ZikirlerFragment screen and passes Google sign-in results back to it. onCreate may
 * first show an ad, then puts one ZikirlerFragment into main_container. onActivityResult checks
 * the static ZikirlerFragment.isGoogleAuth flag to decide whether the returned intent is read as a
 * sign-in result. On success it hands the account to that same fragment instance.
 */
package com.evdetix.app.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evdetix.app.R;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.fragment.zikirler.ZikirlerFragment;
import com.evdetix.app.net.Utility;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public class ZikirlerActivity extends AppCompatActivity{
    /**
     * Kept so onActivityResult can call firebaseAuthWithGoogle on the instance added in onCreate,
     * which always runs before any activity result arrives.
     */
    private ZikirlerFragment selectedFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zikirler);
        // The ad is shown only when all three hold: internet access, adsIsReady set, and the
        // remove-ads setting off.
        if(Utility.getInstance(this).internetErisimi() && AdsControl.adsIsReady
                && !AdsControl.getInstance(this).getRemoveAds())
            AdsControl.getInstance(this).showGecisAds();


        selectedFragment = new ZikirlerFragment(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container,
                selectedFragment,"ZikirlerFragment").commit();


    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data);

        Utility.getInstance(this).log("ZikirlerFragment.isGoogleAuth");
        Utility.getInstance(this).log(ZikirlerFragment.isGoogleAuth);


        if (ZikirlerFragment.isGoogleAuth){
            // The flag is cleared before parsing, so a later, unrelated activity result is not
            // read as a sign-in again.
            ZikirlerFragment.isGoogleAuth = false;
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            Utility.getInstance(this).log("result");
            Utility.getInstance(this).log(result);
            // A cancelled sign-in may return no result at all
            if (result == null)
                return;
            Utility.getInstance(this).log("result.isSuccess()");
            Utility.getInstance(this).log(result.isSuccess());
            // A failed or cancelled sign-in has no account
            if (result.getSignInAccount() != null)
                Utility.getInstance(this).log(result.getSignInAccount().getEmail());

            // Only a successful result carries an account worth passing on. Failed results are
            // logged above and then dropped.
            if (result.isSuccess()) {
                GoogleSignInAccount account = result.getSignInAccount();
                selectedFragment.firebaseAuthWithGoogle(account);
            }
        }
    }

}
