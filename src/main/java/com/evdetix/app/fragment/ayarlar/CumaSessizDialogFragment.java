/*
 * A dialog for the Friday silent-mode option, with two spinners that each offer five choices: off,
 * 15, 30, 45 or 60 minutes. The spinners open at the positions saved under "cuma_sessiz_once" and
 * "cuma_sessiz_sure". Confirming writes the selected positions back and asks VakitUpdate to
 * refresh the prayer times before closing. Cancelling closes the dialog and calls back into the
 * settings fragment through setSwicthCuma.
 */
package com.evdetix.app.fragment.ayarlar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.evdetix.app.R;
import com.evdetix.app.data.SettingDB;
import com.evdetix.app.net.VakitUpdate;

import java.util.ArrayList;
import java.util.List;

public class CumaSessizDialogFragment extends DialogFragment {

    /**
     * Set only by the one-argument constructor; the cancel handler looks it up again when it is
     * null.
     */
    private AyarlarFragment ayarlarFragment;
    private Spinner sp_once, sp_sure;

    public CumaSessizDialogFragment() {
    }

    public CumaSessizDialogFragment(AyarlarFragment ayarlarFragment) {
        this.ayarlarFragment = ayarlarFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Makes the dialog fill the screen width and only as tall as its content; the window
        // exists only once the dialog has started.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_cuma_sessiz, container, false);

        sp_once = view.findViewById(R.id.sp_once);
        sp_sure = view.findViewById(R.id.sp_sure);
        Button btn_ok = view.findViewById(R.id.btn_ok);
        Button btn_dismis = view.findViewById(R.id.btn_dismis);

        // The order of these entries is the stored value: position 0 is off, and positions 1 to 4
        // are 15 to 60 minutes.
        List<String> listType = new ArrayList<>();
        listType.add(getResources().getString(R.string.close));
        listType.add(getResources().getString(R.string._15_dk));
        listType.add(getResources().getString(R.string._30_dk));
        listType.add(getResources().getString(R.string._45_dk));
        listType.add(getResources().getString(R.string._60_dk));

        // An unset setting reads as 0, so a fresh install opens both spinners on the first entry.
        int cumaSessizOnce = SettingDB.getInstance(view.getContext()).getSetting("cuma_sessiz_once", 0).getValue_int();
        int cumaSessizSure = SettingDB.getInstance(view.getContext()).getSetting("cuma_sessiz_sure", 0).getValue_int();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(view.getContext(), R.layout.simple_spinner_item, listType);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        sp_once.setAdapter(adapter);
        // Both spinners share one adapter, so they always show the same five entries.
        sp_sure.setAdapter(adapter);

        // The stored int is used directly as the list position, so it must stay within 0 to 4.
        sp_once.setSelection(cumaSessizOnce);
        sp_sure.setSelection(cumaSessizSure);

        btn_dismis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After recreation the empty constructor leaves the field unset; the settings
                // screen is then the fragment in main_container.
                if (ayarlarFragment == null) {
                    ayarlarFragment = (AyarlarFragment) getFragmentManager().findFragmentById(R.id.main_container);
                }
                // The dialog is closed before setSwicthCuma runs on the settings fragment.
                getActivity().onBackPressed();
                ayarlarFragment.setSwicthCuma();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions, not minutes, are saved; readers must map index 1 to 15 minutes, 2 to
                // 30, and so on.
                SettingDB.getInstance(view.getContext()).duzenle("cuma_sessiz_once", sp_once.getSelectedItemPosition());
                SettingDB.getInstance(view.getContext()).duzenle("cuma_sessiz_sure", sp_sure.getSelectedItemPosition());
                // Triggers a prayer-time update after the save, so the new silent-mode settings
                // take effect.
                VakitUpdate.getInstance(view.getContext()).setVakitlerUpdate();
                getActivity().onBackPressed();
            }
        });

        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme_NoActionBar);

        return view;
    }
}
