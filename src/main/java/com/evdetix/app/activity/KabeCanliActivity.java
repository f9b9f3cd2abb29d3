/*
 * Plays a live stream link in an embedded YouTube player. The player view is initialized with the
 * api_key string. Once the player is ready and not restored from earlier state, a Volley request
 * fetches a JSON array of KabeLink objects from api_kabe_canli_link, and the first entry's link is
 * cued in the player. A failed initialization only shows a toast, and network or parse errors
 * leave the player without a video.
 */
package com.evdetix.app.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evdetix.app.R;
import com.evdetix.app.entity.KabeLink;
import com.evdetix.app.net.Utility;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class KabeCanliActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kabe_canli);
        YouTubePlayerView youTubeView = findViewById(R.id.yp_live);
        youTubeView.initialize(Utility.getInstance(this).getString(R.string.api_key), this);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        Toast.makeText(this, "Failed to initialize.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {

        if (player == null) return;
        // A restored player keeps its earlier video, so the link is fetched only on a fresh
        // initialization.
        if (!wasRestored) {
            getKabeLink(getResources().getString(R.string.api_kabe_canli_link), player);
        }

    }


    private void getKabeLink(String link, YouTubePlayer player) {


        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, link, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The queue is created for this single request, so it is stopped as soon as either
                // listener fires.
                requestQueue.stop();

                Utility.getInstance(KabeCanliActivity.this).log("response");
                Utility.getInstance(KabeCanliActivity.this).log(response);
                if (!response.equals("")) {

                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<KabeLink>>() {
                    }.getType();
                    List<KabeLink> list;
                    // A malformed body yields a null list instead of an exception, and the null
                    // check below then skips cueing.
                    try {
                        list = gson.fromJson(response, listType);
                    } catch (JsonParseException e) {
                        list = null;
                    }

                    if (list != null && !list.isEmpty() && player != null) {
                        // cueVideo loads the first link without starting playback; any later
                        // entries are ignored.
                        player.cueVideo(list.get(0).getLink());
                    }
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
            }
        });

        requestQueue.add(stringRequest);
    }
}
