/*
 * Builds one AllahName per entry of three parallel string arrays and hands that list, together
 * with a single MediaPlayer, to AllahNameAdapter. It then starts the dinlenen loop on a
 * main-thread Handler. The loop and the adapter share allahNameList: the loop rewrites the isTrue
 * flags and refreshes the adapter. onDestroy stops the loop before it releases the player, because
 * the loop calls isPlaying on that player.
 */
package com.evdetix.app.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.evdetix.app.R;
import com.evdetix.app.adapter.AllahNameAdapter;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.entity.json.AllahName;
import com.evdetix.app.net.Utility;
import com.google.android.gms.ads.AdSize;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The 99 names with their meanings. One recording says them all; a tap on a name plays it from
 * that name's second, and while it plays the name being heard is highlighted.
 */
public class EsmaulHusna extends AppCompatActivity {

    private MediaPlayer mediaPlayer;
    private List<AllahName> allahNameList;
    private AllahNameAdapter allahNameAdapter;
    /**
     * Created on the main thread, so dinlenen runs there and may touch the adapter and the list
     * directly.
     */
    private final Handler handler = new Handler();

    // Twice a second: marks the name whose start the recording has passed last.
    private final Runnable dinlenen = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer.isPlaying()) {
                double saniye = mediaPlayer.getCurrentPosition() / 1000.0;
                // Keeps the highest index whose start time is at or below saniye, and 0 before the
                // first time is reached; e.g. times "0", "3.5", "7" at 4.2 s give index 1.
                int dinlenenIsim = 0;
                for (int i = 0; i < allahNameList.size(); i++) {
                    if (Double.valueOf(allahNameList.get(i).getTime()) <= saniye)
                        dinlenenIsim = i;
                }
                // Redraws only when the highlight moves, so most ticks cost no list refresh; all
                // flags are cleared first so exactly one stays set.
                if (!allahNameList.get(dinlenenIsim).getIsTrue()) {
                    for (AllahName allahName : allahNameList)
                        allahName.setIsTrue(false);
                    allahNameList.get(dinlenenIsim).setIsTrue(true);
                    allahNameAdapter.notifyDataSetChanged();
                }
            }
            // Reposts itself even while paused or stopped, so the highlight picks up again when
            // playback resumes; only onDestroy's removeCallbacks ends the loop.
            handler.postDelayed(this, 500);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esmaul_husna);

        if (Utility.getInstance(this).internetErisimi() && AdsControl.adsIsReady && !AdsControl.getInstance(this).getRemoveAds())
            AdsControl.getInstance(this).showGecisAds();

        ImageView iv_back_btn = findViewById(R.id.iv_back_btn);
        ListView lv_esmaul_husna = findViewById(R.id.lv_esmaul_husna);
        LinearLayout ll_admob = findViewById(R.id.ll_admob);

        iv_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The three arrays are read by the same index, so anlamlar and saniyeler must hold at
        // least as many entries as isimler or the loop throws ArrayIndexOutOfBoundsException; each
        // name also gets the key esma_1, esma_2, … from its 1-based position.
        String[] isimler = Utility.getInstance(this).getStringArray(R.array.esmaul_husna_names);
        String[] anlamlar = Utility.getInstance(this).getStringArray(R.array.esmaul_husna_means);
        String[] saniyeler = Utility.getInstance(this).getStringArray(R.array.esmaul_husna_times);
        allahNameList = new ArrayList<>();
        for (int i = 0; i < isimler.length; i++) {
            allahNameList.add(new AllahName(isimler[i], "esma_" + (i + 1), anlamlar[i], saniyeler[i]));
        }

        // The recording is streamed from the server; a tap before it is prepared does nothing.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(Utility.getInstance(this).getString(R.string.api_esmaul_husna));
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The adapter gets the same player, so playback started from a tap is what dinlenen
        // watches.
        allahNameAdapter = new AllahNameAdapter(this, allahNameList, mediaPlayer);
        lv_esmaul_husna.setAdapter(allahNameAdapter);
        // The first run comes after onCreate returns, by which time allahNameList and
        // allahNameAdapter are both set.
        handler.post(dinlenen);

        if (!AdsControl.getInstance(this).getRemoveAds()) {
            AdsControl.getInstance(this).adLoading(this, AdSize.BANNER, ll_admob);
        } else {
            AdsControl.getInstance(this).adUnLoading(ll_admob);
        }
    }

    @Override
    protected void onDestroy() {
        // Removed before release, since a later run would call isPlaying on a released player.
        handler.removeCallbacks(dinlenen);
        mediaPlayer.release();
        super.onDestroy();
    }
}
