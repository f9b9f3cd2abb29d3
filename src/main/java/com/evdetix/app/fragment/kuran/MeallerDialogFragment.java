/*
 * Lets the user pick which Quran translations to use, downloads any that are not cached yet, and
 * loads them for KuranMainFragment. onCreateView builds the choices from the bundled kuran_meal
 * JSON and restores earlier picks, which SettingDB stores as a JSON integer array under
 * kuran_mealler_positions. Confirm saves the new picks first and then starts GetDowlandMeal, whose
 * background step fetches each missing translation into the external cache as KuranMeal/ plus the
 * position plus one plus .json. When the task ends, setAllSelectedKuranList reads the saved picks
 * back and parses each cached file into the static lists on KuranMainFragment, and the dialog
 * dismisses itself.
 */
package com.evdetix.app.fragment.kuran;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.DialogFragment;

import com.evdetix.app.R;
import com.evdetix.app.data.SettingDB;
import com.evdetix.app.entity.json.KuranMeal;
import com.evdetix.app.entity.json.KuranMealConfig;
import com.evdetix.app.net.Utility;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.llollox.androidprojects.compoundbuttongroup.CompoundButtonGroup;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class MeallerDialogFragment extends DialogFragment {

    /**
     * Root of the inflated layout; the download task and setAllSelectedKuranList get their Context
     * from it.
     */
    private View view;

    @Override
    public void onStart() {
        super.onStart();
        // Sized after super.onStart has shown the dialog, so the full-screen layout applies to the
        // visible window.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_mealler_dialog, container, false);

        final CompoundButtonGroup cbg_mealler = view.findViewById(R.id.cbg_mealler);
        Button btn_onayla = view.findViewById(R.id.btn_onayla);

        final Gson gson = new Gson();

        // The anonymous TypeToken subclass keeps the generic element type that erasure would lose,
        // so Gson builds KuranMealConfig objects rather than maps.
        java.lang.reflect.Type type = new TypeToken<ArrayList<KuranMealConfig>>() {
        }.getType();
        List<KuranMealConfig> kuranMealConfigs = gson.fromJson(Utility.getInstance(view.getContext()).convertJsonData(view.getContext().getResources().openRawResource(R.raw.kuran_meal)), type);

        List<String> names = new ArrayList<>();
        for (KuranMealConfig temp : kuranMealConfigs) {
            // Labels follow the config order, so a checked position is an index into kuran_meal
            // and, plus one, the name of its download file.
            names.add(temp.getMeal_adi() + " (" + temp.getDil() + ")");
        }
        cbg_mealler.setEntries(names);
        cbg_mealler.reDraw();

        String json_positions = SettingDB.getInstance(view.getContext()).getSetting("kuran_mealler_positions", "").getValue_str();
        // An empty string is the default meaning no earlier choice, and then nothing is
        // pre-checked; otherwise a value such as [0,2] checks the first and third entries.
        if(!json_positions.equals("")){
            java.lang.reflect.Type type_ = new TypeToken<ArrayList<Integer>>() {
            }.getType();
            List<Integer> positions = gson.fromJson(json_positions, type_);
            cbg_mealler.setCheckedPositions(positions);
        }

        btn_onayla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Integer> checked_positions = cbg_mealler.getCheckedPositions();

                // Picks are saved before the task starts because setAllSelectedKuranList reads
                // them back from SettingDB, not from the task.
                SettingDB.getInstance(MeallerDialogFragment.this.view.getContext()).duzenle("kuran_mealler_positions", gson.toJson(checked_positions));
                Log.e("Positions", gson.toJson(checked_positions));

                // The task keeps this fragment so onPostExecute can dismiss the dialog.
                GetDowlandMeal getDowlandMeal = new GetDowlandMeal(MeallerDialogFragment.this.view.getContext(), checked_positions, MeallerDialogFragment.this);
                getDowlandMeal.execute("");
            }
        });

        return view;
    }

    /**
     * Runs on the main thread after the downloads. It replaces KuranMainFragment.mealIntegerList
     * with the saved picks when there are any, keeps the old list when the setting is empty, and
     * then rebuilds allSelectedKuranMealList.
     */
    private void setAllSelectedKuranList(){
        Gson gson = new Gson();

        String json_positions = SettingDB.getInstance(view.getContext()).getSetting("kuran_mealler_positions", "").getValue_str();
        if (!json_positions.equals("")) {
            java.lang.reflect.Type type_ = new TypeToken<ArrayList<Integer>>() {
            }.getType();
            KuranMainFragment.mealIntegerList = gson.fromJson(json_positions, type_);
        }

        // A fresh outer list each time, with one inner list per pick whose file exists and is not
        // empty; a missing, empty or unreadable file adds nothing, so this list can be shorter
        // than mealIntegerList.
        KuranMainFragment.allSelectedKuranMealList = new ArrayList<>();
        if(KuranMainFragment.mealIntegerList != null){
            for(int i = 0; i < KuranMainFragment.mealIntegerList.size(); i++){
                // The pick plus one names the file, e.g. pick 0 reads KuranMeal/1.json, the same
                // name the download writes.
                File file = new File(this.view.getContext().getExternalCacheDir(), "KuranMeal/" + (KuranMainFragment.mealIntegerList.get(i) + 1) + ".json");

                StringBuilder text = new StringBuilder();

                try {
                    if(file.exists()){
                        // try-with-resources closes the reader even when a read fails; lines are
                        // rejoined with newlines before parsing.
                        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
                            String line;
                            while ((line = br.readLine()) != null) {
                                text.append(line);
                                text.append('\n');
                            }
                        }

                        if(!text.toString().equals("")){
                            java.lang.reflect.Type listType = new TypeToken<ArrayList<KuranMeal>>(){}.getType();
                            List<KuranMeal> kuranMealList = gson.fromJson(text.toString(), listType);
                            KuranMainFragment.allSelectedKuranMealList.add(kuranMealList);
                        }
                    }
                } catch (Exception e) {
                    // A failure on one file is only logged, and the loop goes on with the next
                    // pick.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Downloads each selected translation that is not cached yet. Progress shows in a blocking
     * dialog and a notification, and the translations are loaded afterwards. The first failed
     * download ends the downloads, and a toast tells of it.
     */
    class GetDowlandMeal extends AsyncTask<String, Integer, String> {

        /**
         * Notification channel id, used both by the builder and by the channel created on Android
         * 8 and later.
         */
        private String channelId = "DowlandFile";
        private Context context;
        private ProgressDialog progressDialog;
        /**
         * Picked positions in order; the size of this list is the progress maximum for both the
         * dialog and the notification.
         */
        private List<Integer> integerList;
        private MeallerDialogFragment meallerDialogFragment;
        private NotificationManager mNotifyManager;
        private NotificationCompat.Builder mBuilder;

        public GetDowlandMeal(Context context, List<Integer> integerList, MeallerDialogFragment meallerDialogFragment) {
            this.context = context;
            this.integerList = integerList;
            this.meallerDialogFragment = meallerDialogFragment;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            // One progress step per pick, including picks that are already cached.
            progressDialog.setMax(integerList.size());
            progressDialog.setTitle(Utility.getInstance(view.getContext()).getString(R.string.app_name));
            progressDialog.setMessage(Utility.getInstance(view.getContext()).getString(R.string.progress_dialog3));
            progressDialog.setProgress(0);
            // Not cancelable, so the user cannot close it before onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();

            mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(context, channelId);
            mBuilder.setContentTitle(Utility.getInstance(view.getContext()).getString(R.string.app_name))
                    .setContentText(Utility.getInstance(view.getContext()).getString(R.string.progress_dialog3))
                    .setSmallIcon(R.drawable.ic_stat_vaktinde);


            // Notification channels exist only from API 26, so the channel is created only there;
            // earlier versions ignore the builder's channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = "Dosya İndirme";
                NotificationChannel mChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW);
                mNotifyManager.createNotificationChannel(mChannel);
            }
        }

        @Override
        protected String doInBackground(String... strUrl) {

            try {
                InputStream inputStream;
                FileOutputStream fileOutput;

                // The folder must exist before a FileOutputStream can create files in it.
                File direct = new File(context.getExternalCacheDir(),"KuranMeal/");
                if (!direct.exists()) {
                    direct.mkdirs();
                }

                for(int i = 0; i < integerList.size(); i++){
                    File file = new File(context.getExternalCacheDir(),"KuranMeal/" + (integerList.get(i) + 1) + ".json");
                    // An existing file counts as cached and is not fetched again, which is why
                    // only completed downloads may stay on disk.
                    if (!file.exists()) {
                        // download the file
                        URL url = new URL(context.getResources().getString(R.string.api_meal) + (integerList.get(i) + 1) + ".json");
                        URLConnection urlConnection = url.openConnection();
                        urlConnection.connect();

                        inputStream = null;
                        fileOutput = null;
                        try {
                            inputStream = new BufferedInputStream(url.openStream(), 8192);

                            File directory = context.getExternalCacheDir();
                            File outputFile = new File(directory, "KuranMeal/" + (integerList.get(i) + 1) + ".json");

                            fileOutput = new FileOutputStream(outputFile);

                            // Copies in 4096-byte chunks until read returns -1 at the end of the
                            // stream.
                            byte[] data = new byte[4096];
                            int count;
                            while ((count = inputStream.read(data)) != -1) {
                                fileOutput.write(data, 0, count);
                            }

                            fileOutput.flush();
                            fileOutput.close();
                            // Nulling after a successful close keeps the finally block from
                            // closing the stream a second time.
                            fileOutput = null;
                        } catch (Exception e) {
                            // An incomplete file must not be treated as cached later.
                            file.delete();
                            // Rethrowing hands the failure to the outer catch, which ends the
                            // loop, so later picks are not fetched.
                            throw e;
                        } finally {
                            if (fileOutput != null) {
                                try { fileOutput.close(); } catch (Exception ignored) { }
                            }
                            if (inputStream != null) {
                                try { inputStream.close(); } catch (Exception ignored) { }
                            }
                        }
                    }

                    // Progress counts picks handled so far, cached or downloaded, e.g. the second
                    // of three picks reports 2.
                    publishProgress(i+1);

                    mBuilder.setProgress(integerList.size(), i +1, false);
                    // Notification id 10 is reused, so each update replaces the previous progress
                    // notification.
                    mNotifyManager.notify(10, mBuilder.build());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A non-null result means failure and carries the exception text; null means every
                // pick was handled.
                return e.toString();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Runs on the main thread with the count passed to publishProgress.
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(String error) {
            // progressDialog is set in onPreExecute, which runs before this.
            if (progressDialog != null) {
                progressDialog.dismiss();
                // Loading runs even after a failure, so translations fetched before the error are
                // still used.
                setAllSelectedKuranList();
                mBuilder.setContentText(Utility.getInstance(view.getContext()).getString(R.string.progress_dialog7)).setProgress(0, 0, false);
                mNotifyManager.notify(10, mBuilder.build());
                // The finished text is posted and then cancelled straight away, so no notification
                // remains after the task.
                mNotifyManager.cancel(10);
                // A failed download is told, so the picker does not close as if all were fetched.
                if (error != null) {
                    Toast.makeText(view.getContext(), Utility.getInstance(view.getContext()).getString(R.string.vakit_update_2), Toast.LENGTH_SHORT).show();
                }
                // The dialog closes whether or not an error occurred.
                meallerDialogFragment.dismiss();
            }
        }
    }
}
