/*
 * Full-screen dialog with the tefsir of one ayah. Both the file and the ayah come only through the
 * two-argument constructor. onStart stretches the dialog window to the whole screen. onCreateView
 * sets a title from the sure name and ayah number, then reads the whole file as UTF-8 into the
 * text view.
 */
package com.evdetix.app.fragment.kuran.long_click;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evdetix.app.R;
import com.evdetix.app.entity.json.KuranAyet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Full-screen dialog with the tefsir (commentary) of the ayah's sure, read from the text file that
 * KuranSeceneklerFragment downloaded.
 */
public class TefsirDialogFragment extends DialogFragment {

    private File tefsir;
    private KuranAyet kuranAyet;

    public TefsirDialogFragment() {
    }

    public TefsirDialogFragment(File tefsir, KuranAyet kuranAyet) {
        this.tefsir = tefsir;
        this.kuranAyet = kuranAyet;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists only once the dialog has been created, so it is sized here; otherwise
        // the dialog keeps its default size.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A dialog the system re-creates has no tefsir file nor ayet; it closes itself.
        if (kuranAyet == null) {
            dismiss();
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_tefsir_dialog, container, false);
        TextView tv_tefsir_topic = view.findViewById(R.id.tv_tefsir_topic);
        TextView tv_tefsir = view.findViewById(R.id.tv_tefsir);

        // For example, sure name "Bakara" and ayah number 5 give the title "Bakara 5. Ayet".
        tv_tefsir_topic.setText(kuranAyet.getSure_adi() + " " + kuranAyet.getAyetno() + ". Ayet");

        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(tefsir), StandardCharsets.UTF_8));
            String line;
            while ((line = br.readLine()) != null) {
                // Each line gets a '\n' back, so the text always ends with a newline, even when
                // the file does not.
                text.append(line).append('\n');
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_tefsir.setText(text.toString());

        return view;
    }
}
