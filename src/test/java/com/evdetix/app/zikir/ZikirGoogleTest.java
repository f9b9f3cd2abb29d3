/*
 * Robolectric tests of Google sign-in on ZikirlerActivity. Shadow AccountManager accounts stand
 * for the accounts on the device, and the sign-in activity's result is injected by hand. After
 * signing in, the test reads the user document back from Firestore and checks that the online
 * screen opened. It then opens the account dialog and signs out from it. A second test returns no
 * account and expects nobody to be signed in.
 */
package com.evdetix.app.zikir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.evdetix.app.R;
import com.evdetix.app.activity.ZikirlerActivity;
import com.evdetix.app.data.Dao;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Google sign-in and sign-out on the dhikr screen, with the device's Google account. */
@RunWith(RobolectricTestRunner.class)
public class ZikirGoogleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // Each test starts from a fresh activity that is already created, started and resumed.
        activity = Robolectric.buildActivity(ZikirlerActivity.class).setup().get();
    }

    @Test
    public void signingInWithTheDeviceAccountWritesTheUserAndSigningOutForgetsIt() {
        // two Google accounts on the device: the chooser returns the second
        Ui.addGoogleAccount("mehmet@example.com");
        Ui.addGoogleAccount("ayse.yilmaz@example.com");
        // This starts the sign-in activity for a result, and returnFromGoogleSignIn answers that
        // request.
        activity.findViewById(R.id.iv_google_btn).performClick();
        Ui.returnFromGoogleSignIn(activity, "ayse.yilmaz@example.com");

        // The signed-in user comes from the app's Dao, not from the injected intent.
        FirebaseUser user = Dao.getInstance().getmAuth().getCurrentUser();
        assertEquals("ayse.yilmaz@example.com", user.getEmail());
        // The user document's id is the Firebase uid, under the Users collection.
        Map<String, Object> stored = Ui.document("Users/" + user.getUid());
        assertEquals(user.getUid(), stored.get("uid"));
        assertEquals("ayse.yilmaz@example.com", stored.get("email"));
        // The stored name is the part of the email address before the "@".
        assertEquals("ayse.yilmaz", stored.get("name"));
        assertEquals(app.getString(R.string.toast_zikirler_5), Ui.toast());
        // A successful sign-in opens the online dhikr screen.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("OnlineZikirlerFragment"));

        // Going back to the first screen and pressing the Google button again, now signed in,
        // opens the account dialog instead of sign-in.
        activity.onBackPressed();
        Ui.idle();
        activity.findViewById(R.id.iv_google_btn).performClick();
        Ui.idle();
        DialogFragment account = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("GoogleHesapDialogFragment");
        assertEquals("ayse.yilmaz", ((TextView) account.getView().findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("ayse.yilmaz@example.com", ((TextView) account.getView().findViewById(R.id.tv_user_email)).getText().toString());
        // The exit button signs the user out and closes the dialog.
        account.getView().findViewById(R.id.btn_exit).performClick();
        Ui.idle();
        assertNull(Dao.getInstance().getmAuth().getCurrentUser());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("GoogleHesapDialogFragment"));
    }

    @Test
    public void withoutAGoogleAccountOnTheDeviceNobodyIsSignedIn() {
        activity.findViewById(R.id.btn_online).performClick();
        // A result with no account name leaves nobody signed in and keeps the online screen
        // closed.
        Ui.returnFromGoogleSignIn(activity, null);
        assertNull(Dao.getInstance().getmAuth().getCurrentUser());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("OnlineZikirlerFragment"));
    }
}
