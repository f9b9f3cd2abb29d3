/*
 * A dialog for silent mode at each of five prayer times, with one spinner per prayer offering off,
 * 15, 30, 45 or 60 minutes. Each spinner opens at the position stored under its "sessiz_*"
 * setting. Confirming saves all five positions, asks VakitUpdate to refresh, and closes the
 * dialog. Cancelling calls setSwicthVakit on the settings fragment and then closes the dialog.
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

public class VaktindeSessizDialogFragment extends DialogFragment {

    /**
     * One adapter shared by all five spinners, so every prayer offers the same five choices.
     */
    private ArrayAdapter<String> adapter;
    private AyarlarFragment ayarlarFragment;

    public VaktindeSessizDialogFragment() {
    }

    public VaktindeSessizDialogFragment(AyarlarFragment ayarlarFragment) {
        this.ayarlarFragment = ayarlarFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_vaktinde_sesisiz, container, false);

        final Spinner sp_sabah = view.findViewById(R.id.sp_sabah);
        final Spinner sp_ogle = view.findViewById(R.id.sp_ogle);
        final Spinner sp_ikindi = view.findViewById(R.id.sp_ikindi);
        final Spinner sp_aksam = view.findViewById(R.id.sp_aksam);
        final Spinner sp_yatsi = view.findViewById(R.id.sp_yatsi);

        Button btn_ok = view.findViewById(R.id.btn_ok);
        Button btn_dismis = view.findViewById(R.id.btn_dismis);

        // The entry order defines the stored values: 0 is off, and 1 to 4 are 15 to 60 minutes. It
        // must match the order in CumaSessizDialogFragment if the two screens are to be read
        // alike.
        List<String> listType = new ArrayList<>();

        listType.add(getResources().getString(R.string.close));
        listType.add(getResources().getString(R.string._15_dk));
        listType.add(getResources().getString(R.string._30_dk));
        listType.add(getResources().getString(R.string._45_dk));
        listType.add(getResources().getString(R.string._60_dk));

        // An unset key reads as 0, which opens that spinner on the first entry.
        int sessizSabah = SettingDB.getInstance(view.getContext()).getSetting("sessiz_sabah", 0).getValue_int();
        int sessizOgle = SettingDB.getInstance(view.getContext()).getSetting("sessiz_ogle", 0).getValue_int();
        int sessizIkindi = SettingDB.getInstance(view.getContext()).getSetting("sessiz_ikindi", 0).getValue_int();
        int sessizAksam = SettingDB.getInstance(view.getContext()).getSetting("sessiz_aksam", 0).getValue_int();
        int sessizYatsi = SettingDB.getInstance(view.getContext()).getSetting("sessiz_yatsi", 0).getValue_int();

        adapter = new ArrayAdapter<>(view.getContext(), R.layout.simple_spinner_item, listType);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        sp_sabah.setAdapter(adapter);
        sp_ogle.setAdapter(adapter);
        sp_ikindi.setAdapter(adapter);
        sp_aksam.setAdapter(adapter);
        sp_yatsi.setAdapter(adapter);

        // Each stored int is used directly as a list position, so it must be between 0 and 4.
        sp_sabah.setSelection(sessizSabah);
        sp_ogle.setSelection(sessizOgle);
        sp_ikindi.setSelection(sessizIkindi);
        sp_aksam.setSelection(sessizAksam);
        sp_yatsi.setSelection(sessizYatsi);

        btn_dismis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After recreation the empty constructor leaves the field unset; the settings
                // screen is then the fragment in main_container.
                if (ayarlarFragment == null) {
                    ayarlarFragment = (AyarlarFragment) getFragmentManager().findFragmentById(R.id.main_container);
                }
                // Unlike the Friday dialog, the settings fragment is notified before the back
                // press closes this dialog.
                ayarlarFragment.setSwicthVakit();
                getActivity().onBackPressed();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All five positions are written before the update runs, so the refresh sees the
                // full set of new values.
                SettingDB.getInstance(view.getContext()).duzenle("sessiz_sabah", sp_sabah.getSelectedItemPosition());
                SettingDB.getInstance(view.getContext()).duzenle("sessiz_ogle", sp_ogle.getSelectedItemPosition());
                SettingDB.getInstance(view.getContext()).duzenle("sessiz_ikindi", sp_ikindi.getSelectedItemPosition());
                SettingDB.getInstance(view.getContext()).duzenle("sessiz_aksam", sp_aksam.getSelectedItemPosition());
                SettingDB.getInstance(view.getContext()).duzenle("sessiz_yatsi", sp_yatsi.getSelectedItemPosition());
                VakitUpdate.getInstance(view.getContext()).setVakitlerUpdate();
                getActivity().onBackPressed();
            }
        });

        return view;
    }
}
