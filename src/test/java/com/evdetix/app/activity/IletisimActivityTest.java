/*
 * Robolectric tests of the contact screen. Each test fills the screen's EditTexts, clicks send,
 * and checks the latest toast and which fields are kept. It then reads the Firestore "Istekler"
 * collection back through istekler to see what was stored. A full form is expected to produce
 * exactly one document and clear only the message. A form without an email is expected to be
 * refused, keep its text and store nothing.
 */
package com.evdetix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.evdetix.app.R;
import com.evdetix.app.core.CoreaSupport;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IletisimActivityTest {

    private IletisimActivity activity;

    @Test
    public void nameEmailAndMessageAreSentAsOneDocument() throws Exception {
        activity = Robolectric.buildActivity(IletisimActivity.class).setup().get();
        type(R.id.et_ad, "Ayşe Yılmaz");
        type(R.id.et_email, "ayse@example.com");
        type(R.id.et_mesaj, "Kıble pusulası için teşekkürler.");
        activity.findViewById(R.id.btn_send).performClick();
        // The send finishes asynchronously, so the test waits for the success toast before
        // checking anything. Only after that toast are the cleared field and the stored document
        // expected to reflect the send.
        CoreaSupport.idleUntil(() -> activity.getString(R.string.toast_iletisim_1).equals(ShadowToast.getTextOfLatestToast()));
        // A successful send empties only the message field; the name stays filled.
        assertEquals("", text(R.id.et_mesaj));
        assertEquals("Ayşe Yılmaz", text(R.id.et_ad));

        List<DocumentSnapshot> documents = istekler();
        assertEquals(1, documents.size());
        DocumentSnapshot document = documents.get(0);
        // The stored document carries its own Firestore id in its "id" field, so the two must be
        // equal.
        assertEquals(document.getId(), document.get("id"));
        assertEquals("Ayşe Yılmaz", document.get("name"));
        assertEquals("ayse@example.com", document.get("email"));
        assertEquals("Kıble pusulası için teşekkürler.", document.get("mesaj"));
    }

    @Test
    public void anEmptyFieldIsRefusedAndNothingIsSent() throws Exception {
        activity = Robolectric.buildActivity(IletisimActivity.class).setup().get();
        type(R.id.et_ad, "Ayşe Yılmaz");
        type(R.id.et_mesaj, "Merhaba");
        activity.findViewById(R.id.btn_send).performClick();
        // A refusal needs no network, so one idle of the main looper is enough for the toast to
        // appear.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.toast_iletisim_2), ShadowToast.getTextOfLatestToast());
        assertEquals("Merhaba", text(R.id.et_mesaj));
        // The empty collection shows that the refusal happens before any write.
        assertTrue(istekler().isEmpty());
    }

    private List<DocumentSnapshot> istekler() throws Exception {
        // This reads the whole collection, so the count of one in the first test covers every
        // document present there.
        Task<QuerySnapshot> task = FirebaseFirestore.getInstance().collection("Istekler").get();
        // Task.getResult throws while the task is incomplete, so isComplete is awaited first.
        CoreaSupport.idleUntil(task::isComplete);
        List<DocumentSnapshot> documents = new ArrayList<>();
        for (DocumentSnapshot document : task.getResult()) {
            documents.add(document);
        }
        return documents;
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }
}
