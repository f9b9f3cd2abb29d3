/*
 * Shows a prayer-time table for the selected town and lets the user toggle two notification flags,
 * one for imsak and one for iftar. The flags are read from and written to NotificationRegulative
 * preferences, and each flag's icon tint shows its state: colorGunes when on, colorWight when off.
 * The table is fetched with Volley and parsed with Gson into Vakit objects. It is then published
 * in Constants.vakitList, cached in SettingDB and bound to ImsakiyeAdapter. A progress dialog
 * covers the load and is dismissed on success, on a network error or on a parse failure.
 */
package com.evdetix.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evdetix.app.R;
import com.evdetix.app.adapter.ImsakiyeAdapter;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.constants.Constants;
import com.evdetix.app.data.NotificationRegulative;
import com.evdetix.app.data.SettingDB;
import com.evdetix.app.entity.Vakit;
import com.evdetix.app.fragment.ayarlar.SecilenYerdenSapmaFragment;
import com.evdetix.app.net.Utility;
import com.google.android.gms.ads.AdSize;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ImsakiyeActivity extends AppCompatActivity {


    private Context mContext;
    /**
     * Starts empty and is replaced by the parsed list; that same reference is then shared through
     * Constants.vakitList.
     */
    private List<Vakit> vakitList = new ArrayList<>();
    private ListView lv_imsakiye_list;
    private ImsakiyeAdapter imsakiyeAdapter;

    private ImageView iv_imsak_saat;
    private ImageView iv_iftar_saat;
    private boolean isIv_imsak_saat;
    private boolean isIv_iftar_saat;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imsakiye);

        ImageView iv_back_btn = findViewById(R.id.iv_back_btn);
        lv_imsakiye_list = findViewById(R.id.lv_imsakiye_list);
        iv_imsak_saat = findViewById(R.id.iv_imsak_saat);
        iv_iftar_saat = findViewById(R.id.iv_iftar_saat);


        mContext = this;

        if (Utility.getInstance(mContext).internetErisimi() && AdsControl.adsIsReady && !AdsControl.getInstance(mContext).getRemoveAds()) {
            AdsControl.getInstance(mContext).showGecisAds();
        }

        // Both flags default to false when their keys have never been stored, so on first launch
        // both icons are tinted colorWight.
        isIv_imsak_saat = NotificationRegulative.getInstance(mContext).GET.getBoolean("isIv_imsak_saat", false);
        isIv_iftar_saat = NotificationRegulative.getInstance(mContext).GET.getBoolean("isIv_iftar_saat", false);

        if (isIv_imsak_saat) {
            iv_imsak_saat.setColorFilter(getResources().getColor(R.color.colorGunes));
        } else {
            iv_imsak_saat.setColorFilter(getResources().getColor(R.color.colorWight));

        }

        if (isIv_iftar_saat) {
            iv_iftar_saat.setColorFilter(getResources().getColor(R.color.colorGunes));
        } else {
            iv_iftar_saat.setColorFilter(getResources().getColor(R.color.colorWight));
        }

        iv_imsak_saat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap inverts the flag, retints the icon to match and then puts and commits
                // the new value, so the stored flag follows the icon after every tap.
                if (isIv_imsak_saat) {
                    isIv_imsak_saat = false;
                    iv_imsak_saat.setColorFilter(getResources().getColor(R.color.colorWight));
                } else {
                    isIv_imsak_saat = true;
                    iv_imsak_saat.setColorFilter(getResources().getColor(R.color.colorGunes));
                }

                NotificationRegulative.getInstance(mContext).SET.putBoolean("isIv_imsak_saat", isIv_imsak_saat);
                NotificationRegulative.getInstance(mContext).SET.commit();
            }
        });

        iv_iftar_saat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as for imsak, stored under the "isIv_iftar_saat" key.
                if (isIv_iftar_saat) {
                    isIv_iftar_saat = false;
                    iv_iftar_saat.setColorFilter(getResources().getColor(R.color.colorWight));
                } else {
                    isIv_iftar_saat = true;
                    iv_iftar_saat.setColorFilter(getResources().getColor(R.color.colorGunes));
                }

                NotificationRegulative.getInstance(mContext).SET.putBoolean("isIv_iftar_saat", isIv_iftar_saat);
                NotificationRegulative.getInstance(mContext).SET.commit();
            }
        });


        iv_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        // The request address is the api_town string followed by Constants.selectedTownCod.
        new LoadVakitler().execute(getResources().getString(R.string.api_town) + Constants.selectedTownCod);


        /**
         * Admob banner
         */
        LinearLayout ll_admob = findViewById(R.id.ll_admob);
        // A banner is placed in ll_admob unless ads were removed, in which case adUnLoading is
        // applied to the same container.
        if (!AdsControl.getInstance(mContext).getRemoveAds()) {
            AdsControl.getInstance(mContext).adLoading(mContext, AdSize.BANNER, ll_admob);
        } else {
            AdsControl.getInstance(mContext).adUnLoading(ll_admob);
        }
    }


    /**
     * Wraps the Volley request in an AsyncTask: the dialog is set up in onPreExecute,
     * doInBackground only queues the request and returns, and the listeners do the parsing and
     * binding when the response arrives.
     */
    class LoadVakitler extends AsyncTask<String, Integer, Void> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ImsakiyeActivity.this);
            // With a maximum of 1, the single progress step published after binding fills the bar.
            progressDialog.setMax(1);
            progressDialog.setTitle(getResources().getString(R.string.app_name));
            progressDialog.setMessage(getResources().getString(R.string.progress_dialog6));
            progressDialog.setProgress(0);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {

            // A new queue is created for each load and is stopped in both listeners once its one
            // request has finished.
            final RequestQueue requestQueue = Volley.newRequestQueue(ImsakiyeActivity.this);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, params[0], new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    requestQueue.stop();

                    if (!response.equals("")) {

                        // Turning the text back into ISO-8859-1 bytes and decoding them as UTF-8
                        // recovers non-ASCII characters when a UTF-8 body had been read as
                        // ISO-8859-1.
                        String encoding = response;
                        try {
                            byte[] bytes = encoding.getBytes("ISO-8859-1");
                            encoding = new String(bytes, "UTF-8");
                            Gson gson = new Gson();
                            Type listType = new TypeToken<ArrayList<Vakit>>() {
                            }.getType();
                            // If parsing throws, vakitList keeps its earlier value and the dialog
                            // is dismissed here; the size check below then decides whether that
                            // earlier list is shown.
                            vakitList = gson.fromJson(encoding, listType);

                        } catch (UnsupportedEncodingException | JsonParseException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }

                        // The list is used only when it has at least two entries; a null result
                        // from Gson or a shorter list leaves the screen, the cache and Constants
                        // unchanged.
                        if (vakitList != null && vakitList.size() > 1) {
                            Constants.vakitList = vakitList;
                            // The list, with the stored shift applied, is cached under "vakitler"
                            // and shared through Constants.vakitList.
                            SettingDB.getInstance(ImsakiyeActivity.this).duzenle("vakitler", SecilenYerdenSapmaFragment.getSapmali(ImsakiyeActivity.this, vakitList));
                            imsakiyeAdapter = new ImsakiyeAdapter(ImsakiyeActivity.this, vakitList);
                            lv_imsakiye_list.setAdapter(imsakiyeAdapter);
                            publishProgress(1);
                            progressDialog.dismiss();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error the queue is stopped and the dialog closed,
                    // leaving the list as it was.
                    requestQueue.stop();
                    progressDialog.dismiss();
                }
            });

            requestQueue.add(stringRequest);
            // Returns before the response arrives, so onPostExecute runs while the request may
            // still be pending; it does no work of its own.
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Receives the value passed to publishProgress after the list is bound, which is 1.
            int progress = values[0];
            progressDialog.setProgress(progress);
        }
    }


}
