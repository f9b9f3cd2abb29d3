/*
 * A dialog that sets the "sapma" offset, a whole number of minutes kept between -15 and 15, with
 * plus and minus buttons. Each accepted step rewrites the stored month of prayer times (the
 * "vakitler" JSON list of Vakit) shifted by one minute, updates Constants.vakitList and triggers a
 * refresh. The static getSapmali applies the full stored offset to a freshly fetched list. Both
 * paths use getHesapla and store JSON in the same re-encoded form, so readers decode "vakitler"
 * the same way whichever path wrote it.
 */
package com.evdetix.app.fragment.ayarlar;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.evdetix.app.R;
import com.evdetix.app.constants.Constants;
import com.evdetix.app.data.SettingDB;
import com.evdetix.app.entity.Vakit;
import com.evdetix.app.net.VakitUpdate;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class SecilenYerdenSapmaFragment extends DialogFragment {

    /**
     * Kept as a field so setSapma can reach a Context outside onCreateView.
     */
    private View view;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_secilen_yerden_sapma, container, false);

        Button btn_delete = view.findViewById(R.id.btn_delete);
        Button btn_add = view.findViewById(R.id.btn_add);
        final TextView tv_value = view.findViewById(R.id.tv_value);
        // The label holds the current offset, and the click handlers parse it back, so it must
        // always contain a plain integer.
        tv_value.setText("" + SettingDB.getInstance(view.getContext()).getSetting("sapma", 0).getValue_int());

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The label is incremented first and checked afterwards: going from 15 shows 16,
                // which is reset to 15 with a toast and no shift. Otherwise, for example from 3 to
                // 4, the stored times move one minute later.
                tv_value.setText(String.valueOf(Integer.valueOf(tv_value.getText().toString()) + 1));
                if (tv_value.getText().toString().equals("16")) {
                    tv_value.setText("15");
                    Toast.makeText(view.getContext(), getResources().getString(R.string.toast_ayarlar_5), Toast.LENGTH_SHORT).show();
                } else {
                    setSapma(1);
                }
                // Saved on every click, including the clamped case, where 15 is written again.
                SettingDB.getInstance(view.getContext()).duzenle("sapma", Integer.valueOf(tv_value.getText().toString()).intValue());

            }
        });


        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This mirrors the plus button: going from -15 to -16 resets the label to -15, and
                // any other step moves the stored times one minute earlier.
                tv_value.setText(String.valueOf(Integer.valueOf(tv_value.getText().toString()) - 1));
                if (tv_value.getText().toString().equals("-16")) {
                    tv_value.setText("-15");
                    Toast.makeText(view.getContext(), getResources().getString(R.string.toast_ayarlar_6), Toast.LENGTH_SHORT).show();
                } else {
                    setSapma(-1);
                }
                SettingDB.getInstance(view.getContext()).duzenle("sapma", Integer.valueOf(tv_value.getText().toString()).intValue());
            }
        });

        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_NoActionBar);
        return view;
    }

    /**
     * Shifts the stored times by value minutes relative to their current state, so repeated clicks
     * add up: three plus clicks give a shift of +3 from the unshifted times.
     */
    private void setSapma(int value) {
        String vakit = SettingDB.getInstance(view.getContext()).getSetting("vakitler", null).getValue_str();
        List<Vakit> vakitList = new ArrayList<>();
        // When the stored string is empty, nothing is parsed and nothing is rewritten.
        if (!vakit.equals("")) {
            Gson gson = new Gson();
            try {
                // The stored text is re-read as ISO-8859-1 bytes and decoded as UTF-8, which
                // reverses the encoding applied when it is written.
                byte[] b = vakit.getBytes("ISO-8859-1");
                vakit = new String(b,"UTF-8");
                Type type = new TypeToken<ArrayList<Vakit>>() {
                }.getType();
                vakitList = gson.fromJson(vakit, type);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (vakitList != null) {
                // A list of a single entry is not shifted or rewritten; only lists of two or more
                // entries are.
                if (vakitList.size() > 1) {
                    // getHesapla changes the parsed objects in place, so the same list becomes the
                    // shared Constants.vakitList.
                    Constants.vakitList = getHesapla(vakitList, value);
                    // Stored in the form the readers re-decode (UTF-8 bytes as ISO-8859-1
                    // characters), so letters such as Ş in the Hijri date survive the next load.
                    String json = new String(gson.toJson(Constants.vakitList).getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
                    SettingDB.getInstance(view.getContext()).duzenle("vakitler", json);
                    VakitUpdate.getInstance(view.getContext()).setVakitlerUpdate();
                }
            }
        }
    }

    /**
     * Applies the stored shift to a freshly fetched month (in place) and returns it in the form
     * "vakitler" is stored in, as setSapma stores it.
     */
    public static String getSapmali(Context context, List<Vakit> vakitList) {
        // The stored offset stays between -15 and 15, so the minutes fall between -15 and 74 and
        // one wrap in getHesapla is enough.
        getHesapla(vakitList, SettingDB.getInstance(context).getSetting("sapma", 0).getValue_int());
        return new String(new Gson().toJson(vakitList).getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
    }

    // Shifts every prayer time ("HH:mm") by p minutes, wrapping around the hour and the day.
    private static List<Vakit> getHesapla(List<Vakit> vakitList, int p) {
        for (int i = 0; i < vakitList.size(); i++) {
            List<String> vaktiler = new ArrayList<>();

            // The six times are copied into a list in a fixed order. The setters below write them
            // back by index 0 to 5, so the two orders must match.
            vaktiler.add(vakitList.get(i).getImsak());
            vaktiler.add(vakitList.get(i).getGunes());
            vaktiler.add(vakitList.get(i).getOgle());
            vaktiler.add(vakitList.get(i).getIkindi());
            vaktiler.add(vakitList.get(i).getAksam());
            vaktiler.add(vakitList.get(i).getYatsi());

            for (int j = 0; j < vaktiler.size(); j++) {
                String dk = vaktiler.get(j).substring(3, 5);
                String hr = vaktiler.get(j).substring(0, 2);
                int dakika, saat;
                dakika = Integer.valueOf(dk);
                saat = Integer.valueOf(hr);
                dakika += p;
                if (dakika > 59) {
                    dakika = dakika - 60;
                    if (saat != 23) {
                        saat++;
                    } else {
                        saat = 0;
                    }
                } else if (dakika < 0) {
                    dakika = dakika + 60;
                    if (saat != 0) {
                        saat--;
                    } else {
                        saat = 23;
                    }
                }
                String dakikaStr = "";
                String saatStr = "";
                // Single-digit values are zero-padded, so the result keeps the two-digit layout
                // that the next shift parses.
                if (String.valueOf(dakika).length() == 1) {
                    dakikaStr = "0" + String.valueOf(dakika);
                } else {
                    dakikaStr = "" + String.valueOf(dakika);
                }
                if (String.valueOf(saat).length() == 1) {
                    saatStr = "0" + String.valueOf(saat);
                } else {
                    saatStr = "" + String.valueOf(saat);
                }
                vaktiler.set(j, saatStr + ":" + dakikaStr);
            }

            vakitList.get(i).setImsak(vaktiler.get(0));
            vakitList.get(i).setGunes(vaktiler.get(1));
            vakitList.get(i).setOgle(vaktiler.get(2));
            vakitList.get(i).setIkindi(vaktiler.get(3));
            vakitList.get(i).setAksam(vaktiler.get(4));
            vakitList.get(i).setYatsi(vaktiler.get(5));
        }
        return vakitList;
    }
}
