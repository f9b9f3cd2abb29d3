/*
 * Reads the bundled multimedia JSON resource through convertJsonData and parses it with Gson into
 * one Multimedia object. Its two lists feed two RecyclerViews. Images go to
 * MultiMediaRecyclerViewAdapter in a two-column grid spaced by SpacesItemDecoration. Sounds go to
 * MultiMediaSoundRecyclerViewAdapter in a vertical list.
 */
package com.evdetix.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdetix.app.R;
import com.evdetix.app.adapter.MultiMediaRecyclerViewAdapter;
import com.evdetix.app.adapter.MultiMediaSoundRecyclerViewAdapter;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.decoration.SpacesItemDecoration;
import com.evdetix.app.entity.multimedia.Multimedia;
import com.evdetix.app.entity.multimedia.MultimediaSound;
import com.evdetix.app.entity.multimedia.MultimediaSoundModel;
import com.evdetix.app.net.Utility;
import com.google.android.gms.ads.AdSize;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The images (a two-column grid of thumbnails) and the sounds of the bundled multimedia listing.
 */
public class MultiMediaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_media);

        if (Utility.getInstance(this).internetErisimi() && AdsControl.adsIsReady && !AdsControl.getInstance(this).getRemoveAds())
            AdsControl.getInstance(this).showGecisAds();

        ImageView iv_back_btn = findViewById(R.id.iv_back_btn);
        RecyclerView rv_multi_media_image = findViewById(R.id.rv_multi_media_image);
        RecyclerView rv_multi_media_sound = findViewById(R.id.rv_multi_media_sound);
        LinearLayout ll_admob = findViewById(R.id.ll_admob);

        iv_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Read and parsed synchronously on the main thread before either list is set up, so both
        // adapters start with complete data.
        String multimedia_data = Utility.getInstance(this).convertJsonData(getResources().openRawResource(R.raw.multimedia));
        Multimedia multimedia = new Gson().fromJson(multimedia_data, Multimedia.class);

        rv_multi_media_image.setLayoutManager(new GridLayoutManager(this, 2));
        rv_multi_media_image.addItemDecoration(new SpacesItemDecoration());
        rv_multi_media_image.setAdapter(new MultiMediaRecyclerViewAdapter(this, multimedia.getMultimediaImageList()));

        // Each MultimediaSound is copied into a MultimediaSoundModel holding only its name and
        // link; the sound adapter takes these models, not the parsed objects.
        List<MultimediaSoundModel> soundModelList = new ArrayList<>();
        for (MultimediaSound multimediaSound : multimedia.getMultimediaSoundList()) {
            soundModelList.add(new MultimediaSoundModel(multimediaSound.getName(), multimediaSound.getLink()));
        }
        rv_multi_media_sound.setLayoutManager(new LinearLayoutManager(this));
        rv_multi_media_sound.setAdapter(new MultiMediaSoundRecyclerViewAdapter(this, soundModelList));

        if (!AdsControl.getInstance(this).getRemoveAds()) {
            AdsControl.getInstance(this).adLoading(this, AdSize.BANNER, ll_admob);
        } else {
            AdsControl.getInstance(this).adUnLoading(ll_admob);
        }
    }
}
