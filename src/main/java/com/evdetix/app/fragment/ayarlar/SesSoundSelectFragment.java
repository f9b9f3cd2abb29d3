/*
 * A full-screen picker for a notification sound, filled from the raw "sesler" JSON resource as a
 * list of Sound. It serves two host screens, the start flow (BeginFragment3) and the notification
 * settings (BildirimAyarlariFragment), and the flag passed in selects which one the SoundAdapter
 * reports to. The adapter handles both the list and the confirm button, and owns the MediaPlayer
 * used for previews. Cancel and onDestroy both stop that player.
 */
package com.evdetix.app.fragment.ayarlar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.evdetix.app.R;
import com.evdetix.app.adapter.SoundAdapter;
import com.evdetix.app.entity.Sound;
import com.evdetix.app.fragment.begin.BeginFragment3;
import com.evdetix.app.net.Utility;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SesSoundSelectFragment extends Fragment {
    private ListView lv_sound;
    private View view;
    /**
     * True means the host is beginFragment3, false means bildirimAyarlariFragment; only the
     * matching host field is set.
     */
    private boolean isStartFragment;
    private BeginFragment3 beginFragment3;
    private BildirimAyarlariFragment bildirimAyarlariFragment;
    private SoundAdapter soundAdapter;
    /**
     * Passed on unchanged to SoundAdapter along with the host.
     */
    private int row;

    public SesSoundSelectFragment() {
    }

    public SesSoundSelectFragment(boolean isStartFragment, BeginFragment3 beginFragment3, int row) {
        this.isStartFragment = isStartFragment;
        this.beginFragment3 = beginFragment3;
        this.row = row;
    }

    public SesSoundSelectFragment(boolean isStartFragment, BildirimAyarlariFragment bildirimAyarlariFragment, int row) {
        this.isStartFragment = isStartFragment;
        this.bildirimAyarlariFragment = bildirimAyarlariFragment;
        this.row = row;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_ses_sound_select, container, false);
        lv_sound = view.findViewById(R.id.lv_sound);
        Button btn_vazgec = view.findViewById(R.id.btn_vazgec);
        Button btn_onayla = view.findViewById(R.id.btn_onayla);

        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<Sound>>() {
        }.getType();
        // The list is parsed again from the raw resource each time the view is built.
        List<Sound> soundList = gson.fromJson(Utility.getInstance(view.getContext()).convertJsonData(getResources().openRawResource(R.raw.sesler)), type);

        if (isStartFragment) {
            soundAdapter = new SoundAdapter(getActivity(), soundList, beginFragment3, row, true);
            lv_sound.setAdapter(soundAdapter);
            // The adapter is also the confirm button's listener, so confirming is handled there
            // with the adapter's own state, not in this fragment.
            btn_onayla.setOnClickListener(soundAdapter);
        } else {
            soundAdapter = new SoundAdapter(getActivity(), soundList, bildirimAyarlariFragment, row, false);
            lv_sound.setAdapter(soundAdapter);
            btn_onayla.setOnClickListener(soundAdapter);
        }

        btn_vazgec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the preview before leaving, so sound does not keep playing after the back
                // navigation.
                if (soundAdapter != null) {
                    soundAdapter.stopMediaPlayer();
                }
                getActivity().onBackPressed();
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An instance the system re-creates for the back stack after a rotation builds no view
        // and so has no adapter.
        if (soundAdapter != null && soundAdapter.getMediaPlayer() != null) {
            // The player is stopped and released only while it is playing; a player that is idle
            // or paused is left as it is.
            if (soundAdapter.getMediaPlayer().isPlaying()) {
                soundAdapter.getMediaPlayer().stop();
                soundAdapter.getMediaPlayer().release();
            }
        }
    }
}
