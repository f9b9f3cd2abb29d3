/*
 * Downloads the greeting-card JSON into the external cache, then lists its distinct topics;
 * tapping a topic opens a child screen for it. The background task writes the download to a
 * temporary file and renames it over the cached copy, so a failed download leaves the previous
 * copy in place. onPostExecute always reads whatever cached file exists, decodes it, parses it
 * into the card list and builds the topic list that the adapter and the tap handler both index.
 * The full card list is handed to the child, which does its own filtering.
 */
package com.evdetix.app.fragment.tebrik_kart;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evdetix.app.R;
import com.evdetix.app.adapter.TebrikKartiTopicAdapter;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.entity.json.TebriKarti;
import com.google.android.gms.ads.AdSize;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class TebrikKartlariFragment extends Fragment {

    private View view;
    private ListView lv_tebrik_kart_topic;
    private List<TebriKarti> tebriKartiList;
    private List<String> newTopicStringList;
    private Activity activity;

    public TebrikKartlariFragment(){}

    public TebrikKartlariFragment(Activity activity) {
        this.activity=activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_tebrik_kartlari, container, false);

        lv_tebrik_kart_topic = view.findViewById(R.id.lv_tebrik_kart_topic);
        ImageView iv_back_btn = view.findViewById(R.id.iv_back_btn);
        LinearLayout ll_admob = view.findViewById(R.id.ll_admob);

        iv_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // The string argument is not read by doInBackground.
        new GetDowlandTebrikJson(view.getContext()).execute("");

        // Tap positions index newTopicStringList, which matches the adapter's rows because the
        // adapter is built from that same list.
        lv_tebrik_kart_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Replaces the main container and pushes onto the back stack, so the back button
                // in the child returns here.
                fragmentTransaction.replace(R.id.main_container,new TebrikKartiChildFragment(activity,newTopicStringList.get(i),tebriKartiList),"TebrikKartiChildFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });


        if(!AdsControl.getInstance(view.getContext()).getRemoveAds()){
            AdsControl.getInstance(view.getContext()).adLoading(view.getContext(),AdSize.BANNER,ll_admob);
        }else {
            AdsControl.getInstance(view.getContext()).adUnLoading(ll_admob);
        }

        return view;
    }


    /**
     * doInBackground writes the file and onPostExecute reads it on the main thread, so the list
     * appears only after the download attempt ends, whether it succeeded or failed.
     */
    class GetDowlandTebrikJson extends AsyncTask<String, Integer, String> {

        private Context context;

        public GetDowlandTebrikJson(Context con) {
            context=con;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try{

                    // The cache folder is created on first run so the output files below can be
                    // opened.
                    File folder = new File(context.getExternalCacheDir(),"TebrikKarti/");
                    if (!folder.exists())
                        folder.mkdirs();

                // The download URL is the api_tebrik_karti string with the file name
                // tebrikkarti.json appended.
                URL url = new URL(context.getResources().getString(R.string.api_tebrik_karti)+"tebrikkarti.json");

                URLConnection connection = url.openConnection();
                connection.connect();

                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                try {
                    File fileJson = new File(context.getExternalCacheDir(),"TebrikKarti/tebrikkarti.json");
                    File fileTmp = new File(context.getExternalCacheDir(),"TebrikKarti/tebrikkarti.json.tmp");
                    // Writes to a temporary file, which replaces the earlier copy only once complete.
                    OutputStream outputJson = new FileOutputStream(fileTmp);
                    try {
                        byte data[] = new byte[4096];

                        int count;
                        // Copies in 4096-byte chunks until read returns -1 at end of stream,
                        // writing only count bytes each time so the last partial chunk is not
                        // padded.
                        while ((count = input.read(data)) != -1) {
                            outputJson.write(data, 0, count);
                        }

                        // flushing output
                        outputJson.flush();
                    } finally {
                        // closing streams
                        outputJson.close();
                    }
                    // If the rename fails, the temporary file is deleted and the earlier cached
                    // copy stays.
                    if (!fileTmp.renameTo(fileJson)) {
                        fileTmp.delete();
                    }
                } finally {
                    input.close();
                }

            }
            catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
                    super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String result) {

            String jsonString = "";
            // Read whether or not this run's download succeeded, so a cached copy from an earlier
            // run still fills the list when offline.
            File fileJson = new File(context.getExternalCacheDir(),"TebrikKarti/tebrikkarti.json");

            if (fileJson.exists()){
                try {
                    InputStream in = new FileInputStream(fileJson);
                    StringBuilder total = new StringBuilder();
                    try {
                        // The file is decoded as windows-1254, and readLine drops line endings
                        // that are then replaced by a single newline after every line.
                        BufferedReader r = new BufferedReader(new InputStreamReader(in,"windows-1254"),8192);
                        String line;
                        while ((line = r.readLine()) != null) {
                            total.append(line).append('\n');
                        }
                    } finally {
                        in.close();
                    }
                    jsonString = total.toString();

                    Gson gson = new Gson();

                    Type type = new TypeToken<ArrayList<TebriKarti>>() {}.getType();
                    // An empty file makes Gson return null, so the loop below throws and the catch
                    // leaves the topic list without an adapter.
                    tebriKartiList = gson.fromJson(jsonString, type);
                    newTopicStringList = new ArrayList<>();

                    // Collects each topic once in first-seen order, so cards with topics A, B, A
                    // give the rows A and B.
                    for (TebriKarti tebriKarti: tebriKartiList) {
                        if(!newTopicStringList.contains(tebriKarti.getTopic())){
                            newTopicStringList.add(tebriKarti.getTopic());
                        }
                    }

                    TebrikKartiTopicAdapter tebrikKartiTopicAdapter = new TebrikKartiTopicAdapter(activity,newTopicStringList);
                    lv_tebrik_kart_topic.setAdapter(tebrikKartiTopicAdapter);


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }
}
