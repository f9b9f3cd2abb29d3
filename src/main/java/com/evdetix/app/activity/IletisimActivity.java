/*
 * Sends a contact message from three input fields to a Firestore collection and reports the result
 * on screen. On open it may show an interstitial through AdsControl. The send button first
 * requires name, email and message to be non-empty, then checks network access, then writes one
 * document whose id is a push key from the "Istekler" reference. The button stays disabled while
 * the write is pending and is enabled again when it completes or fails.
 */
package com.evdetix.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.evdetix.app.R;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.data.Dao;
import com.evdetix.app.net.Utility;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.HashMap;
import java.util.Map;

public class IletisimActivity extends AppCompatActivity {

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iletisim);

        mContext = this;

        // showGecisAds runs only when there is network access, AdsControl.adsIsReady is set and
        // ads have not been removed; if any of these fails, no ad is shown.
        if (Utility.getInstance(mContext).internetErisimi() && AdsControl.adsIsReady && !AdsControl.getInstance(mContext).getRemoveAds()) {
            AdsControl.getInstance(mContext).showGecisAds();
        }

        ImageView iv_back_btn = findViewById(R.id.iv_back_btn);
        FloatingActionButton btn_send = findViewById(R.id.btn_send);
        EditText et_mesaj = findViewById(R.id.et_mesaj);
        EditText et_email = findViewById(R.id.et_email);
        EditText et_ad = findViewById(R.id.et_ad);


        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptiness is checked on the raw text, so a field holding only spaces counts as
                // filled.
                if (!et_email.getText().toString().equals("") && !et_ad.getText().toString().equals("") && !et_mesaj.getText().toString().equals("")) {
                    if (Utility.getInstance(mContext).internetErisimi()) {
                        // Disabling the button before the asynchronous write stops repeated taps
                        // from storing the same message again while the first write is pending.
                        btn_send.setEnabled(false);
                        // push() creates a unique key on the client; it becomes both the document
                        // id and the "id" field, so each submission is stored as its own document.
                        String key = Dao.getInstance().getmDatabase().getReference("Istekler").push().getKey();
                        if (key != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("id", key);
                            map.put("name", et_ad.getText().toString());
                            map.put("email", et_email.getText().toString());
                            map.put("mesaj", et_mesaj.getText().toString());

                            // set writes the whole map as the document; the completion listener
                            // handles both successful and unsuccessful outcomes, and the failure
                            // listener also re-enables the button.
                            Dao.getInstance().getmFirestore().collection("Istekler").document(key).set(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        btn_send.setEnabled(true);
                                        // Only the message is cleared on success, so name and
                                        // email stay filled for a further message.
                                        et_mesaj.setText("");
                                        Toast.makeText(mContext, getResources().getString(R.string.toast_iletisim_1), Toast.LENGTH_LONG).show();
                                    } else {
                                        btn_send.setEnabled(true);
                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    btn_send.setEnabled(true);
                                }
                            });
                        }
                    } else {
                        Toast.makeText(mContext, getResources().getString(R.string.toast_bengin_3), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // One toast covers all missing input, then each empty field is shaken on its
                    // own; with email and name empty, those two shake (250 ms, repeated twice)
                    // while the message field stays still.
                    Toast.makeText(mContext, getResources().getString(R.string.toast_iletisim_2), Toast.LENGTH_LONG).show();
                    if (et_email.getText().toString().equals("")) {
                        YoYo.with(Techniques.Shake)
                                .duration(250)
                                .repeat(2)
                                .playOn(findViewById(R.id.et_email));
                    }
                    if (et_ad.getText().toString().equals("")) {
                        YoYo.with(Techniques.Shake)
                                .duration(250)
                                .repeat(2)
                                .playOn(findViewById(R.id.et_ad));
                    }
                    if (et_mesaj.getText().toString().equals("")) {
                        YoYo.with(Techniques.Shake)
                                .duration(250)
                                .repeat(2)
                                .playOn(findViewById(R.id.et_mesaj));
                    }
                }
            }
        });


        iv_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
    }
}
