/*
 * Sends one prayer request. The send button rejects blank text, takes a fresh key from the
 * Realtime Database "Dualar" reference, writes a Firestore document with that id to the "Dualar"
 * collection, and on success shows a toast and goes back. push() only makes the key here and
 * writes nothing to the Realtime Database; the key serves as the Firestore document id and as the
 * dua_id field.
 */
package com.evdetix.app.fragment.duakardesligi;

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

import com.evdetix.app.R;
import com.evdetix.app.data.Dao;
import com.evdetix.app.net.Utility;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes a new prayer request to Dualar/{id}. It waits for approval (dua_onay false), which is
 * given outside the app; until then only its sender sees it, under "my requests".
 */
public class DuaAddFragment extends Fragment {

    /**
     * Kept in a field so the click and completion callbacks can reach its context.
     */
    private View view;

    public DuaAddFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dua_add, container, false);

        ImageView iv_back_btn = view.findViewById(R.id.iv_back_btn);
        final EditText et_dua = view.findViewById(R.id.et_dua);
        final Button btn_gonder = view.findViewById(R.id.btn_gonder);

        iv_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        btn_gonder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text of only spaces counts as empty. The text is trimmed here and again when
                // stored, so the stored text has no leading or trailing spaces.
                if (et_dua.getText().toString().trim().equals("")) {
                    Toast.makeText(view.getContext(), Utility.getInstance(view.getContext()).getString(R.string.zk_toast_dua_bos), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The list reads the document's path from dua_id, so it must be the document id.
                String key = Dao.getInstance().getmDatabase().getReference("Dualar").push().getKey();
                Map<String, Object> map = new HashMap<>();
                map.put("dua_id", key);
                map.put("dua_text", et_dua.getText().toString().trim());
                // Needs a signed-in user, because the sender is the uid of the current
                // FirebaseAuth user.
                map.put("dua_send_user", Dao.getInstance().getmAuth().getCurrentUser().getUid());
                map.put("dua_onay", false);
                // The list is ordered by createdTime; a document without it is left out.
                map.put("createdTime", Timestamp.now());

                // set() writes the whole map under the fresh key, so it creates the document. On
                // failure the screen stays open with the text still in the field, so the user can
                // send it again.
                Dao.getInstance().getmFirestore().collection("Dualar").document(key).set(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Toast.makeText(view.getContext(), Utility.getInstance(view.getContext()).getString(R.string.zk_toast_dua_eklendi), Toast.LENGTH_SHORT).show();
                            getActivity().onBackPressed();
                        } else if (task.getException() != null) {
                            // A failed task that carries no exception shows nothing.
                            Toast.makeText(view.getContext(), task.getException().getLocalizedMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });

        return view;
    }
}
