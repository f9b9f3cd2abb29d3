/*
 * A language picker dialog that lists the display names from the "language" string array. Tapping
 * an entry maps the name to a language code through Utility, stores the code in the "language"
 * setting and triggers a prayer-time update. It then shows a toast and dismisses itself, so the
 * choice is applied in one tap with no confirm step.
 */
package com.evdetix.app.fragment.ayarlar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.evdetix.app.R;
import com.evdetix.app.data.SettingDB;
import com.evdetix.app.net.Utility;
import com.evdetix.app.net.VakitUpdate;

import java.util.Locale;

public class LanguageFragment extends DialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        // Full width, with the height fixed at 500 pixels rather than wrapping the list.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, 500);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_language, container, false);

        ListView lv_language = view.findViewById(R.id.lv_language);
        String[] data = getResources().getStringArray(R.array.language);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(view.getContext(), R.layout.simple_spinner_item, data);
        lv_language.setAdapter(adapter);
        lv_language.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                String getData = adapter.getItem(position);
                // The adapter entry is the visible name, so the name-to-code mapping in Utility
                // must match the texts in R.array.language.
                String languageCod = Utility.getInstance(view.getContext()).getLanguageCod(getData);

                SettingDB.getInstance(view.getContext()).duzenle("language", languageCod);
                new Locale(languageCod);
                VakitUpdate.getInstance(view.getContext()).setVakitlerUpdate();
                Toast.makeText(view.getContext(), "Lütfen uygulamamızı yeniden başlatın", Toast.LENGTH_SHORT).show();
                // Nothing is saved on a dismiss without a tap, so the stored language is left
                // unchanged.
                dismiss();
            }
        });

        return view;
    }
}
