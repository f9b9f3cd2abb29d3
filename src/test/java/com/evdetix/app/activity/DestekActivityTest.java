/*
 * Walks through the support menu. Each of three rows opens a WebView with its own page, and the
 * back button returns to the menu. The privacy text opens the agreement dialog, which its OK
 * button closes. The contact row starts IletisimActivity, and the recommend row starts a chooser
 * around an ACTION_SEND whose text holds the store link.
 */
package com.evdetix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evdetix.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DestekActivityTest {

    @Test
    public void theWebPagesTheAgreementContactAndSharingOpenFromTheSupportMenu() {
        DestekActivity activity = Robolectric.buildActivity(DestekActivity.class).setup().get();
        int[] rows = {R.id.ll_uyarilar, R.id.ll_duyurular, R.id.ll_sik_sorulanlar};
        // Paired with rows by index: the first row must load the first page, and so on.
        String[] pages = {"http://info.example/", "http://info.example/duyurular.html", "http://info.example/siksorulan.html"};
        for (int i = 0; i < rows.length; i++) {
            click(activity, rows[i]);
            // Looked up again on every pass, because each click builds a new page view.
            WebView web = activity.findViewById(R.id.wv_web);
            assertEquals(pages[i], shadowOf(web).getLastLoadedUrl());
            // Returns to the menu so the next row can be clicked.
            click(activity, R.id.iv_back_btn);
        }

        click(activity, R.id.tv_gizlilik);
        AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        assertEquals(activity.getString(R.string.gizlilik_sozlesmesi_metni),
                ((TextView) agreement.findViewById(android.R.id.message)).getText().toString());
        agreement.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the dismissal before the next click.
        shadowOf(Looper.getMainLooper()).idle();

        click(activity, R.id.ll_soru_gorus);
        assertEquals(IletisimActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        click(activity, R.id.ll_programa_destek);
        click(activity, R.id.ll_tavsiye);
        // The share intent is wrapped in the chooser and comes out through EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.evdetix.app"));
    }

    private static void click(DestekActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the work the click posted, such as fragment transactions and dialogs, before the
        // caller looks for their views.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
