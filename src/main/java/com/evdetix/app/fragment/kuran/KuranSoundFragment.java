/*
 * Shows a dialog that downloads per-ayet mp3 audio for one KuranSound into the external cache. Its
 * three buttons select the ayets that share the given ayet's sure name, the ayets that share its
 * cuz, or every ayet parsed from the raw kuran resource. Each button first checks connectivity,
 * then asks for confirmation and starts GetDowlandFile2 with the selected list. The task queues
 * one Volley request per ayet, and each response is written to
 * "KuranSound/<link>/<sureno>_<ayetno>.mp3". A progress dialog and a notification count the queued
 * requests. When the loop ends, the task dismisses its progress dialog, calls setKuanAyetExists on
 * the page fragment, removes the notification and closes this dialog.
 */
package com.evdetix.app.fragment.kuran;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.DialogFragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evdetix.app.R;
import com.evdetix.app.entity.json.KuranAyet;
import com.evdetix.app.entity.json.KuranSound;
import com.evdetix.app.net.InputStreamVolleyRequest;
import com.evdetix.app.net.Utility;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class KuranSoundFragment extends DialogFragment {
    private View view;
    private TextView tv_sure_name;
    /**
     * Its getLink value serves both as the URL path segment and as the cache sub-folder name.
     */
    private KuranSound kuranSound;
    private KuranAyet kuranAyet;
    /**
     * Receives setKuanAyetExists once the download task has finished queueing.
     */
    private KuranPageFragment kuranPageFragment;

    /**
     * The no-argument constructor lets the framework recreate the dialog. The fields are set only
     * by the three-argument constructor; a dialog without them closes at once.
     */
    public KuranSoundFragment() {
    }

    public KuranSoundFragment(KuranSound kuranSound, KuranAyet kuranAyet, KuranPageFragment kuranPageFragment) {
        this.kuranSound = kuranSound;
        this.kuranAyet = kuranAyet;
        this.kuranPageFragment = kuranPageFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Makes the dialog full width and as tall as its content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Returns true only if an active network exists and is both available and connected. It reads
     * view, so it must not run before onCreateView.
     */
    private boolean internetErisimi() {
        ConnectivityManager cm = (ConnectivityManager) view.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return ((cm.getActiveNetworkInfo() != null) && (cm.getActiveNetworkInfo().isAvailable()) && (cm.getActiveNetworkInfo().isConnected()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A dialog the system re-creates has no ayet, reciter nor page; it closes itself.
        if (kuranAyet == null) {
            dismiss();
            return null;
        }
        view = inflater.inflate(R.layout.fragment_kuran_sound, container, false);
        tv_sure_name = view.findViewById(R.id.tv_sure_name);
        TextView tv_sure_indir = view.findViewById(R.id.tv_sure_indir);
        TextView tv_cuz_indir = view.findViewById(R.id.tv_cuz_indir);
        TextView tv_tum_indir = view.findViewById(R.id.tv_tum_indir);

        tv_sure_name.setText(kuranAyet.getSure_adi());

        Gson gson = new Gson();
        // The list is parsed again on each onCreateView, and all three click listeners capture
        // this same instance.
        List<KuranAyet> mainkuranAyetList = gson.fromJson(Utility.getInstance(view.getContext()).convertJsonData(getResources().openRawResource(R.raw.kuran)), new TypeToken<ArrayList<KuranAyet>>() {
        }.getType());

        tv_sure_indir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no connection, the buttons only show a toast and no request is made.
                if (internetErisimi()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(KuranSoundFragment.this.view.getContext(), R.style.AlertDialogTheme);
                    builder.setTitle(Utility.getInstance(KuranSoundFragment.this.view.getContext()).getString(R.string.app_name));
                    builder.setMessage(Utility.getInstance(KuranSoundFragment.this.view.getContext()).getString(R.string.diaol_17));
                    builder.setIcon(R.drawable.main_icon);
                    builder.setPositiveButton(Utility.getInstance(KuranSoundFragment.this.view.getContext()).getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            List<KuranAyet> kuranAyetList = new ArrayList<>();
                            for (KuranAyet kuranAyet : mainkuranAyetList) {
                                // Ayets are matched by the displayed sure name, not by number, so
                                // every ayet whose getSure_adi equals the header text is selected.
                                if (tv_sure_name.getText().toString().equals(kuranAyet.getSure_adi())) {
                                    kuranAyetList.add(kuranAyet);
                                }
                            }
                            // The "" argument is ignored by doInBackground.
                            new GetDowlandFile2(kuranSound, kuranAyetList, KuranSoundFragment.this.view.getContext()).execute("");
                        }
                    });
                    builder.setNegativeButton(Utility.getInstance(KuranSoundFragment.this.view.getContext()).getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                } else {
                    Toast.makeText(KuranSoundFragment.this.view.getContext(), Utility.getInstance(KuranSoundFragment.this.view.getContext()).getString(R.string.toast_bengin_3), Toast.LENGTH_LONG).show();
                }
            }
        });

        tv_cuz_indir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (internetErisimi()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(KuranSoundFragment.this.view.getContext(), R.style.AlertDialogTheme);
                    builder.setTitle(Utility.getInstance(KuranSoundFragment.this.view.getContext()).getString(R.string.app_name));
                    builder.setMessage(Utility.getInstance(KuranSoundFragment.this.view.getContext()).getString(R.string.diaol_17));
                    builder.setIcon(R.drawable.main_icon);
                    builder.setPositiveButton(Utility.getInstance(KuranSoundFragment.this.view.getContext()).getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            List<KuranAyet> kuranAyetList = new ArrayList<>();
                            for (KuranAyet kuranAyet : mainkuranAyetList) {
                                // Selects every ayet whose getCuz equals the cuz of the ayet this
                                // dialog was opened for, using equals.
                                if (KuranSoundFragment.this.kuranAyet.getCuz().equals(kuranAyet.getCuz())) {
                                    kuranAyetList.add(kuranAyet);
                                }
                            }
                            new GetDowlandFile2(kuranSound, kuranAyetList, KuranSoundFragment.this.view.getContext()).execute("");
                        }
                    });
                    builder.setNegativeButton(Utility.getInstance(KuranSoundFragment.this.view.getContext()).getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                } else {
                    Toast.makeText(KuranSoundFragment.this.view.getContext(), Utility.getInstance(KuranSoundFragment.this.view.getContext()).getString(R.string.toast_bengin_3), Toast.LENGTH_LONG).show();
                }
            }
        });

        tv_tum_indir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (internetErisimi()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(KuranSoundFragment.this.view.getContext(), R.style.AlertDialogTheme);
                    builder.setTitle(Utility.getInstance(KuranSoundFragment.this.view.getContext()).getString(R.string.app_name));
                    builder.setMessage(Utility.getInstance(KuranSoundFragment.this.view.getContext()).getString(R.string.diaol_17));
                    builder.setIcon(R.drawable.main_icon);
                    builder.setPositiveButton(Utility.getInstance(KuranSoundFragment.this.view.getContext()).getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Passes the whole parsed list, so every ayet gets a request.
                            new GetDowlandFile2(kuranSound, mainkuranAyetList, KuranSoundFragment.this.view.getContext()).execute("");
                        }
                    });
                    builder.setNegativeButton(Utility.getInstance(KuranSoundFragment.this.view.getContext()).getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                } else {
                    Toast.makeText(KuranSoundFragment.this.view.getContext(), Utility.getInstance(KuranSoundFragment.this.view.getContext()).getString(R.string.toast_bengin_3), Toast.LENGTH_LONG).show();
                }
            }
        });

        return view;
    }

    /**
     * Runs the download loop off the main thread. onPreExecute, onProgressUpdate and onPostExecute
     * run on the main thread and update the progress dialog and notification with id 10.
     */
    class GetDowlandFile2 extends AsyncTask<String, Integer, String> {

        private ProgressDialog progressDialog;
        private NotificationManager mNotifyManager;
        private NotificationCompat.Builder mBuilder;

        /**
         * The same id is used for the builder and for the channel created on API 26 and above.
         */
        private String channelId = "DowlandFile";
        private Context context;
        private KuranSound kuranSound;
        private List<KuranAyet> kuranAyetList;

        public GetDowlandFile2(KuranSound kuranSound, List<KuranAyet> kuranAyetList, Context context) {
            this.context = context;
            this.kuranSound = kuranSound;
            this.kuranAyetList = kuranAyetList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(view.getContext());
            // The maximum equals the number of ayets, because progress advances by one per queued
            // request.
            progressDialog.setMax(kuranAyetList.size());
            progressDialog.setTitle(Utility.getInstance(view.getContext()).getString(R.string.app_name));
            progressDialog.setMessage(Utility.getInstance(view.getContext()).getString(R.string.progress_dialog2));
            progressDialog.setProgress(0);
            // The user cannot dismiss the progress dialog; onPostExecute closes it.
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();


            mNotifyManager = (NotificationManager) view.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(view.getContext(), channelId);
            mBuilder.setContentTitle(Utility.getInstance(view.getContext()).getString(R.string.app_name))
                    .setContentText(Utility.getInstance(view.getContext()).getString(R.string.progress_dialog2))
                    .setSmallIcon(R.drawable.ic_stat_vaktinde);

            // Notification channels exist from API 26. Below that, the builder's channel id is not
            // used to create a channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = "Dosya İndirme";
                int importance = NotificationManager.IMPORTANCE_LOW;

                NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);


                mNotifyManager.createNotificationChannel(mChannel);
            }

        }


        @Override
        protected String doInBackground(String... strings) {
            try {
                File folder3 = new File(context.getExternalCacheDir(), "KuranSound/" + kuranSound.getLink());
                // The result of mkdirs is not checked. A folder that cannot be created surfaces
                // later as an IOException on write.
                if (!folder3.exists()) {
                    folder3.mkdirs();
                }

                // Each pass only queues a request. Responses arrive on the queue's own schedule,
                // possibly after this loop and onPostExecute have finished, so progress counts
                // requests sent, not files written.
                for (int i = 0; i < kuranAyetList.size(); i++) {

                    // finalI is a copy of i, needed because the anonymous listener can capture
                    // only effectively final locals. It picks the matching ayet when the response
                    // comes back.
                    int finalI = i;
                    // The URL is the api_kuran string, then the link, then "/", sureno, "_" and
                    // ayetno, then ".mp3". For sureno 2 and ayetno 255 it ends with
                    // "<link>/2_255.mp3".
                    InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, context.getResources().getString(R.string.api_kuran) + kuranSound.getLink() + "/" + kuranAyetList.get(i).getSureno() + "_" + kuranAyetList.get(i).getAyetno() + ".mp3",
                            new Response.Listener<byte[]>() {
                                @Override
                                public void onResponse(byte[] response) {
                                    // A null body is ignored, so no file is written.
                                    if (response != null) {
                                        try {
                                            InputStream inputStream = new ByteArrayInputStream(response);
                                            File file = new File(context.getExternalCacheDir(), "KuranSound/" + kuranSound.getLink() + "/" + kuranAyetList.get(finalI).getSureno() + "_" + kuranAyetList.get(finalI).getAyetno() + ".mp3");

                                            // A file that already exists is never overwritten. The
                                            // response is only compared with it and logged.
                                            if (!file.exists()) {
                                                // For a ByteArrayInputStream, available() is the
                                                // byte count not yet read, so before reading it
                                                // equals the response length.
                                                int available = inputStream.available();
                                                File file2 = new File(view.getContext().getExternalCacheDir(), "KuranSound/" + kuranSound.getLink() + "/" + kuranAyetList.get(finalI).getSureno() + "_" + kuranAyetList.get(finalI).getAyetno() + ".mp3");
                                                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file2));

                                                byte[] buffer = new byte[1024];
                                                int len = 0;
                                                //read bytes in from InputStream
                                                while ((len = inputStream.read(buffer)) != -1) {
                                                    //write bytes out to OutputStream
                                                    bufferedOutputStream.write(buffer, 0, len);
                                                }
                                                bufferedOutputStream.flush();
                                                bufferedOutputStream.close();
                                                inputStream.close();

                                                boolean fileSizeCheck = false;
                                                File checkFile = new File(view.getContext().getExternalCacheDir(), "KuranSound/" + kuranSound.getLink() + "/" + kuranAyetList.get(finalI).getSureno() + "_" + kuranAyetList.get(finalI).getAyetno() + ".mp3");
                                                // The size comparison is only logged. A mismatch
                                                // keeps the file.
                                                if (available == checkFile.length()) {
                                                    fileSizeCheck = true;
                                                }

                                                Log.e("SoundSizeCheckFalse", (finalI + 1) + "-) Downloaded File: " + checkFile.length() + " Downloading File: " + available + " Check: " + fileSizeCheck);
                                            } else {
                                                boolean fileSizeCheck = false;

                                                // Nothing has been read from the stream here, so
                                                // available() is still the full response length.
                                                if (inputStream.available() == file.length()) {
                                                    fileSizeCheck = true;
                                                }

                                                Log.e("SoundSizeCheckTrue", (finalI + 1) + "-) Downloaded File: " + file.length() + " Downloading File: " + inputStream.available() + " Check: " + fileSizeCheck);
                                                inputStream.close();
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            Log.e("SoundDowland", e.getMessage());

                                            // After a write error, a partly written file is
                                            // deleted, so a later run can download it again
                                            // instead of skipping it as existing.
                                            File file = new File(view.getContext().getExternalCacheDir(), "KuranSound/" + kuranSound.getLink() + "/" + kuranAyetList.get(finalI).getSureno() + "_" + kuranAyetList.get(finalI).getAyetno() + ".mp3");
                                            if (file.exists()) {
                                                boolean delete = file.delete();
                                                Log.d("Silindi", "Zikirler/KuranSound/" + kuranSound.getLink() + "/" + kuranAyetList.get(finalI).getSureno() + "_" + kuranAyetList.get(finalI).getAyetno() + ".mp3 " + delete);
                                            }
                                        }
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed request is only printed. No file is created, and the loop
                            // does not learn of it.
                            error.printStackTrace();
                        }
                    }, null);
                    RequestQueue mRequestQueue = Utility.getInstance(context).getRequestQueue();
                    // Sets a 50000 ms initial timeout, at most 5 retries and a backoff multiplier
                    // of 1 for each ayet request.
                    request.setRetryPolicy(new DefaultRetryPolicy(50000, 5, 1f));
                    mRequestQueue.add(request);

                    // Queueing is paced at 250 ms per ayet, so 286 ayets take at least about 71.5
                    // seconds before the task ends.
                    Thread.sleep(250);
                    Integer progress = i + 1;
                    // The count is one-based, so after the last ayet it equals the dialog's
                    // maximum.
                    publishProgress(progress);
                    mBuilder.setProgress(kuranAyetList.size(), progress, false);
                    // Reusing id 10 updates the same notification instead of stacking new ones.
                    mNotifyManager.notify(10, mBuilder.build());
                }
            } catch (Exception e) {
                // Any exception, such as an interrupted sleep, ends the loop early. Requests
                // already queued still run.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            Integer progress = values[0];
            // values[0] is the one-based count sent by publishProgress.
            progressDialog.setProgress(progress);

        }


        @Override
        protected void onPostExecute(String s) {
            // progressDialog is set in onPreExecute. The finishing steps below run only if it
            // exists.
            if (progressDialog != null) {
                progressDialog.dismiss();
                // Lets the page fragment react to the new files, which may still be arriving.
                kuranPageFragment.setKuanAyetExists();

                mBuilder.setContentText(Utility.getInstance(view.getContext()).getString(R.string.progress_dialog7))
                        .setProgress(0, 0, false);
                mNotifyManager.notify(10, mBuilder.build());
                // The final text is posted and then cancelled right away, so the notification is
                // removed when the task ends.
                mNotifyManager.cancel(10);
                // Closes the enclosing KuranSoundFragment, not just the progress dialog.
                dismiss();
            }
        }
    }
}
