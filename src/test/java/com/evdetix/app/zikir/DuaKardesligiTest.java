/*
 * Drives the prayer-brotherhood activity against Firebase Auth and Firestore, reached through Dao
 * and the Ui helper. Ui idles the looper and reads rows, toasts, dialog answers and stored
 * documents. Screens are found by fragment tag. The helpers below read the current activity field
 * on each call, so they keep working after recreate replaces it. The tests register or sign in,
 * then check the toasts, the Users and Dualar documents, and which requests each tab lists after a
 * request is added, prayed for or hidden.
 */
package com.evdetix.app.zikir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evdetix.app.R;
import com.evdetix.app.activity.DuaKardesligiActivity;
import com.evdetix.app.data.Dao;
import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The prayer brotherhood: register, sign in, add a request, pray for and hide approved ones. */
@RunWith(RobolectricTestRunner.class)
public class DuaKardesligiTest {
    /**
     * Used to resolve the string resources that the toasts and dialog messages are compared
     * against.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The controller is kept so that a test can recreate the activity; the activity field must
     * then be read again from it.
     */
    private ActivityController<DuaKardesligiActivity> controller;
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // setup runs create, start and resume. The idle lets the first load settle, which the
        // seeded approved requests in later tests depend on.
        controller = Robolectric.buildActivity(DuaKardesligiActivity.class).setup();
        activity = controller.get();
        Ui.idle();
    }

    private View screen(String tag) {
        // Returns the root view of the fragment with this tag. If no such fragment is attached,
        // the null lookup throws and fails the test right there.
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private ListView list(int id) {
        return activity.findViewById(id);
    }

    /**
     * Collects the request text of every row into a set, so row order is ignored and identical
     * texts count once.
     */
    private Set<String> texts(int listId) {
        Set<String> texts = new HashSet<>();
        for (int i = 0; i < list(listId).getAdapter().getCount(); i++) {
            texts.add(text(Ui.row(list(listId), i), R.id.tv_dua));
        }
        return texts;
    }

    /**
     * Finds the first row whose request text matches and returns a freshly built view for that
     * position. If none matches, it fails with an AssertionError that names the text.
     */
    private View row(int listId, String dua) {
        for (int i = 0; i < list(listId).getAdapter().getCount(); i++) {
            if (text(Ui.row(list(listId), i), R.id.tv_dua).equals(dua)) {
                return Ui.row(list(listId), i);
            }
        }
        throw new AssertionError(dua + " is not listed");
    }

    /**
     * Walks menu, popup item 0, the sign-in screen's add-account button and the new-account
     * dialog, fills in name, email, password and the repeated password, then saves. Idling after
     * each click lets the fragment transactions commit before the next tag lookup.
     */
    private void register(String name, String mail, String password, String again) {
        activity.findViewById(R.id.iv_menu_btn).performClick();
        Ui.idle();
        Ui.popupItem(0);
        screen("DuaKardesligiFragment").findViewById(R.id.btn_hesap_ekle).performClick();
        Ui.idle();
        View dialog = screen("HesapEkleDialogFragment");
        ((EditText) dialog.findViewById(R.id.et_ad)).setText(name);
        ((EditText) dialog.findViewById(R.id.et_mail)).setText(mail);
        ((EditText) dialog.findViewById(R.id.et_password)).setText(password);
        ((EditText) dialog.findViewById(R.id.et_password_tekrar)).setText(again);
        dialog.findViewById(R.id.fl_add).performClick();
        Ui.idle();
    }

    @Test
    public void aNewMemberRegistersByEmailAndSeesTheRequestSheAdds() {
        // The progress overlay is hidden once the initial load has settled.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_progress).getVisibility());
        register("Ayşe Yılmaz", "ayse@example.com", "gizli123", "gizli123");
        // A valid registration ends with toast_hesap_3 and leaves the member signed in. Their uid
        // is the key of their Users document.
        assertEquals(app.getString(R.string.toast_hesap_3), Ui.toast());
        String uid = Dao.getInstance().getmAuth().getUid();
        assertEquals("ayse@example.com", Ui.document("Users/" + uid).get("email"));
        assertEquals("Ayşe Yılmaz", Ui.document("Users/" + uid).get("name"));
        // After success, neither the sign-in screen nor the dialog is left attached.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("DuaKardesligiFragment"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("HesapEkleDialogFragment"));

        activity.findViewById(R.id.iv_dua_add).performClick();
        Ui.idle();
        ((EditText) screen("DuaAddFragment").findViewById(R.id.et_dua)).setText("Annem için şifa duası");
        screen("DuaAddFragment").findViewById(R.id.btn_gonder).performClick();
        Ui.idle();
        // The query's Task completes on the looper, so its result is read only after idling.
        Task<QuerySnapshot> all = FirebaseFirestore.getInstance().collection("Dualar").get();
        Ui.idle();
        // The request stores its own document id as dua_id, records the signed-in uid as sender,
        // starts unapproved and carries a Firestore Timestamp.
        QueryDocumentSnapshot stored = all.getResult().iterator().next();
        assertEquals(stored.getId(), stored.getData().get("dua_id"));
        assertEquals("Annem için şifa duası", stored.getData().get("dua_text"));
        assertEquals(uid, stored.getData().get("dua_send_user"));
        assertEquals(false, stored.getData().get("dua_onay"));
        assertTrue(stored.getData().get("createdTime") instanceof Timestamp);

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("DuaAddFragment"));
        // The third tab, titled dua_2, lists the member's own requests. The unapproved request
        // shows there but not among the approved ones in list_0.
        activity.findViewById(R.id.tv_tab_3).performClick();
        Ui.idle();
        assertEquals(app.getString(R.string.dua_2), text(activity.getWindow().getDecorView(), R.id.tv_baslik));
        assertEquals(Set.of("Annem için şifa duası"), texts(R.id.lv_dualar_istek_list));
        assertFalse(texts(R.id.lv_dualar_list_0).contains("Annem için şifa duası"));
    }

    @Test
    public void theNewAccountDialogClosesWhenTheActivityIsRecreated() {
        activity.findViewById(R.id.iv_menu_btn).performClick();
        Ui.idle();
        Ui.popupItem(0);
        screen("DuaKardesligiFragment").findViewById(R.id.btn_hesap_ekle).performClick();
        Ui.idle();
        // The activity is recreated while the new-account dialog is open.
        controller.recreate();
        activity = controller.get();
        Ui.idle();
        // the list is back, with no dialog left over it whose save would not close it
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("DuaListesiFragment"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("HesapEkleDialogFragment"));
    }

    @Test
    public void aSecondRegistrationAndMismatchedPasswordsAreRefusedAndTheAddressSignsInAgain() {
        // When the password and its repeat differ, the result is toast_hesap_1 and no one is
        // signed in.
        register("Ayşe", "ayse@example.com", "gizli123", "gizli124");
        assertEquals(app.getString(R.string.toast_hesap_1), Ui.toast());
        assertNull(Dao.getInstance().getmAuth().getCurrentUser());

        // Creating the account directly and then signing out leaves the address taken for the next
        // registration attempt.
        Dao.getInstance().getmAuth().createUserWithEmailAndPassword("ayse@example.com", "baska123");
        Dao.getInstance().getmAuth().signOut();
        // Two back presses unwind the screens left open by the refused attempt, so register can
        // start again from the menu.
        activity.onBackPressed();
        activity.onBackPressed();
        Ui.idle();
        register("Ayşe", "ayse@example.com", "gizli123", "gizli123");
        // A taken address gives toast_hesap_4. Nobody is signed in, and the dialog stays open for
        // another try.
        assertEquals(app.getString(R.string.toast_hesap_4), Ui.toast());
        assertNull(Dao.getInstance().getmAuth().getCurrentUser());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("HesapEkleDialogFragment"));

        // the registered address signs in on the sign-in screen instead
        activity.onBackPressed();
        Ui.idle();
        View signIn = screen("DuaKardesligiFragment");
        ((EditText) signIn.findViewById(R.id.et_mail)).setText("ayse@example.com");
        // Signing in with an email and no password is refused with toast_hesap_0.
        signIn.findViewById(R.id.btn_giris).performClick();
        assertEquals(app.getString(R.string.toast_hesap_0), Ui.toast());
        ((EditText) signIn.findViewById(R.id.et_password)).setText("gizli123");
        // A wrong password (gizli123) is refused with toast_hesap_1. The password the account was
        // created with, baska123, then signs in and closes the sign-in screen.
        signIn.findViewById(R.id.btn_giris).performClick();
        Ui.idle();
        assertEquals(app.getString(R.string.toast_hesap_1), Ui.toast());
        assertNull(Dao.getInstance().getmAuth().getCurrentUser());
        ((EditText) signIn.findViewById(R.id.et_password)).setText("baska123");
        signIn.findViewById(R.id.btn_giris).performClick();
        Ui.idle();
        assertEquals("ayse@example.com", Dao.getInstance().getmAuth().getCurrentUser().getEmail());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("DuaKardesligiFragment"));
    }

    @Test
    public void aGoogleMemberPraysForAnApprovedRequestAndHidesRequestsInBothTabs() {
        // other users' approved requests (the seed) wait from the app's start
        String is = "Hayırlı bir iş bulmam için dua edin.";
        // Three approved requests from other users are listed before anyone signs in.
        assertEquals(Set.of("Sınavım için dua edin", "Babamın sağlığı için dua eder misiniz?", is), texts(R.id.lv_dualar_list_0));

        // praying needs a member: sign in with Google first
        row(R.id.lv_dualar_list_0, "Sınavım için dua edin").findViewById(R.id.ll_like).performClick();
        Ui.answer(app.getString(R.string.diaol_9), DialogInterface.BUTTON_POSITIVE);
        Ui.addGoogleAccount("mehmet@example.com");
        screen("DuaKardesligiFragment").findViewById(R.id.btn_google).performClick();
        // Delivers the Google sign-in result for the account added above. A Users document with
        // that email is then expected.
        Ui.returnFromGoogleSignIn(activity, "mehmet@example.com");
        String uid = Dao.getInstance().getmAuth().getUid();
        assertEquals("mehmet@example.com", Ui.document("Users/" + uid).get("email"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("DuaKardesligiFragment"));

        // Now that a member is signed in, the same tap writes Dualar/dua_sinav/Users/<uid> with
        // both flags true and takes the request off the first tab.
        row(R.id.lv_dualar_list_0, "Sınavım için dua edin").findViewById(R.id.ll_like).performClick();
        Ui.idle();
        assertEquals(Map.of("user_is_rey", true, "user_id", uid, "user_is_show_hide", true), Ui.document("Dualar/dua_sinav/Users/" + uid));
        assertEquals(Set.of("Babamın sağlığı için dua eder misiniz?", is), texts(R.id.lv_dualar_list_0));

        // Hiding a request, after confirming diaol_10, writes user_is_show_hide false for this
        // member and takes the request off the first tab.
        row(R.id.lv_dualar_list_0, "Babamın sağlığı için dua eder misiniz?").findViewById(R.id.ll_hide).performClick();
        Ui.answer(app.getString(R.string.diaol_10), DialogInterface.BUTTON_POSITIVE);
        assertEquals(false, Ui.document("Dualar/dua_saglik/Users/" + uid).get("user_is_show_hide"));
        assertEquals(Set.of(is), texts(R.id.lv_dualar_list_0));

        // The second tab lists the requests this member has prayed for, and its counter is 1
        // because only this member prayed. Hiding there (diaol_12) keeps user_is_rey true, sets
        // the shown flag false and empties the tab.
        activity.findViewById(R.id.tv_tab_2).performClick();
        Ui.idle();
        View prayed = row(R.id.lv_dualar_list_1, "Sınavım için dua edin");
        assertEquals("1", text(prayed, R.id.tv_user_counter));
        prayed.findViewById(R.id.ll_hide).performClick();
        Ui.answer(app.getString(R.string.diaol_12), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Map.of("user_is_rey", true, "user_id", uid, "user_is_show_hide", false), Ui.document("Dualar/dua_sinav/Users/" + uid));
        assertEquals(Set.of(), texts(R.id.lv_dualar_list_1));

        // The request hidden on the first tab stays hidden after switching back.
        activity.findViewById(R.id.tv_tab_1).performClick();
        Ui.idle();
        assertEquals(Set.of(is), texts(R.id.lv_dualar_list_0));
    }

    @Test
    public void prayingForTwoRequestsInQuickSuccessionTakesBothOutOfTheList() {
        // Creating the user signs it in directly, without going through the screens.
        Dao.getInstance().getmAuth().createUserWithEmailAndPassword("ali@example.com", "gizli123");
        Ui.idle();
        // All three rows are built before any click, so both clicks act on views from the same
        // list contents.
        String first = text(Ui.row(list(R.id.lv_dualar_list_0), 0), R.id.tv_dua);
        View second = Ui.row(list(R.id.lv_dualar_list_0), 1);
        View third = Ui.row(list(R.id.lv_dualar_list_0), 2);
        // both writes are in flight before either answers
        second.findViewById(R.id.ll_like).performClick();
        third.findViewById(R.id.ll_like).performClick();
        Ui.idle();
        // Both prayed-for requests must leave the list, even though the second write started
        // before the first one answered; only the untouched first row remains.
        assertEquals(Set.of(first), texts(R.id.lv_dualar_list_0));
    }
}
