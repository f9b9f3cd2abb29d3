/*
 * Plays one of two cached audio tracks for a circle screen and counts each cue that playback
 * passes, using cue times read from two raw JSON resources. onCreateView parses the cue lists into
 * listList, whose index lines up with dosyaNameDizi and stringDizi through selectedSound, and then
 * calls getCheckFile. getCheckFile calls startHalaka when both files are in the external cache
 * "Zikirler" folder; otherwise it offers a download through GetDowlandFile, whose onPostExecute
 * calls startHalaka. startHalaka builds the MediaPlayer and wires the buttons, and setHalaka polls
 * the play position every 200 ms to advance the tv_sayac counter. A background thread keeps the
 * circle image spinning while the view exists.
 */
package com.evdetix.app.fragment.zikirler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.evdetix.app.R;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.entity.json.Time;
import com.evdetix.app.net.Utility;
import com.google.android.gms.ads.AdSize;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class SanalHalakaFragment extends Fragment {
    private Activity activity;
    private View view;


    private TextView tv_halaka_name,tv_sayac;
    private ImageView iv_back_btn,iv_stop,iv_play_pause,iv_left,iv_right,iv_loop;


    /**
     * Each entry has a cue time, parsed with Double.valueOf and scaled by 1000 to compare against
     * the player's millisecond position, and a read flag marking cues already counted in the
     * current round.
     */
    private List<Time> halaka_zikirselaList;
    private List<Time> halaka_lailaheList;

    /**
     * Index 0 holds the lailahe cues and index 1 the zikirsela cues, the same order as
     * dosyaNameDizi and stringDizi, so one selectedSound value picks the file, the title and the
     * cue list together.
     */
    private List<List<Time>> listList;
    /**
     * Shared by every setHalaka polling chain; clearing its callbacks ends whichever chain is
     * running.
     */
    private Handler handler = new Handler();
    /**
     * Null until startHalaka runs, and again when MediaPlayer.create returns null for an
     * unreadable file. Every button handler treats null as "files not ready" and goes back to
     * getCheckFile.
     */
    private MediaPlayer mediaPlayer;
    private Thread thread;

    /**
     * sdCardDirectory is the app's external cache dir; imgFile is reused to hold the path of
     * whichever audio file is being opened.
     */
    private File sdCardDirectory,imgFile;
    /**
     * Only 0 or 1; the left and right buttons wrap it around at both ends.
     */
    private int selectedSound = 0;

    private String dosyaNameDizi[]={"lailahe.mp3","zikir.mp3"};

    private int stringDizi[]={R.string.lailahe,R.string.allah};


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Playback ends and the player is freed when the fragment is destroyed, the cue polling
        // stops, and the display may sleep again.
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mediaPlayer != null) {
            mediaPlayer.isPlaying();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sanal_halaka,container,false);

        if (activity != null){
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        tv_halaka_name=view.findViewById(R.id.tv_halaka_name);
        iv_left=view.findViewById(R.id.iv_left);
        iv_right=view.findViewById(R.id.iv_right);
        iv_back_btn=view.findViewById(R.id.iv_back_btn);
        iv_stop=view.findViewById(R.id.iv_stop);
        iv_play_pause=view.findViewById(R.id.iv_play_pause);
        iv_loop=view.findViewById(R.id.iv_loop);
        tv_sayac=view.findViewById(R.id.tv_sayac);

        final ImageView iv_halaka=view.findViewById(R.id.iv_halaka);

        // The audio files are looked up under this directory's "Zikirler" subfolder, the same
        // place GetDowlandFile writes them.
        sdCardDirectory= activity.getExternalCacheDir();

        Gson gson = new Gson();
        String halakaLailaheJson = Utility.getInstance(view.getContext()).convertJsonData(getResources().openRawResource(R.raw.halaka_lailahe));
        String halakaZikirselaJson = Utility.getInstance(view.getContext()).convertJsonData(getResources().openRawResource(R.raw.halaka_zikirsela));
        // Gson needs a TypeToken to keep the generic element type, which erasure would lose, so
        // the JSON arrays deserialize into Time objects rather than maps.
        Type halaka_lailahe_Type = new TypeToken<ArrayList<Time>>() {
        }.getType();
        Type halaka_zikirsela_Type = new TypeToken<ArrayList<Time>>() {
        }.getType();
        halaka_lailaheList = gson.fromJson(halakaLailaheJson, halaka_lailahe_Type);
        halaka_zikirselaList = gson.fromJson(halakaZikirselaJson, halaka_zikirsela_Type);

        listList=new ArrayList<>();
        listList.add(halaka_lailaheList);
        listList.add(halaka_zikirselaList);

        // Runs after listList is filled, because startHalaka may be called directly from here and
        // reads listList.get(selectedSound).
        getCheckFile();

        // halka görselini her 5 saniyede bir tam tur döndürür
        thread=new Thread(){
            @Override
            public void run() {
                // Each pass posts a 5 s rotation and then sleeps 5 s, so the turns run back to
                // back until onDestroyView interrupts the thread.
                while (true){
                    try {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                RotateAnimation rotate = new RotateAnimation(0,360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                                rotate.setDuration(5000);
                                rotate.setFillAfter(true);
                                iv_halaka.startAnimation(rotate);
                            }
                        });
                        // An interrupt during this sleep throws InterruptedException and ends the
                        // thread. An interrupt that arrives while the runnable is being posted
                        // leaves the flag set, so the next sleep throws at once.
                        sleep(5000);

                    } catch (final InterruptedException e) {
                        return;
                    }
                }
            }
        };
        thread.start();


        LinearLayout ad_view=view.findViewById(R.id.ll_admob);

        //Reklamlar kaldırılmadıysa banner yükle
        if (!AdsControl.getInstance(view.getContext()).getRemoveAds()) {
           AdsControl.getInstance(view.getContext()).adLoading(view.getContext(), AdSize.BANNER,ad_view);

        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Interrupting before the view is torn down stops the loop from posting more rotations
        // onto iv_halaka.
        thread.interrupt();
        super.onDestroyView();
    }

    /**
     * Opens the file for selectedSound, starts cue polling for it and (re)installs all button
     * listeners; setOnClickListener replaces earlier listeners, so repeated calls do not stack
     * handlers.
     */
    private void startHalaka(){
        imgFile = new File(sdCardDirectory, "Zikirler/"+dosyaNameDizi[selectedSound]);
        // MediaPlayer.create prepares the player and returns null on failure, which is why later
        // code checks for null before using it.
        mediaPlayer = MediaPlayer.create(view.getContext(), Uri.parse(imgFile.getPath()));
        setHalaka(listList.get(selectedSound),mediaPlayer);

        // Steps to the previous track with wrap-around: 0 becomes -1, which is reset to 1. Both
        // branches then release the old player, open the new file, clear that list's read flags so
        // counting restarts from the first cue, and call setHalaka to switch the polling to the
        // new player.
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null){
                    selectedSound=selectedSound-1;
                    if (selectedSound<0){
                        selectedSound=1;
                        // A stopped MediaPlayer cannot start again without being prepared, so the
                        // old one is released and a new one is created for the chosen file.
                        mediaPlayer.release();
                        imgFile = new File(sdCardDirectory, "Zikirler/"+dosyaNameDizi[selectedSound]);
                        mediaPlayer = MediaPlayer.create(view.getContext(), Uri.parse(imgFile.getPath()));
                        for (int i=0;i<listList.get(selectedSound).size();i++){
                            listList.get(selectedSound).get(i).setRead(false);
                        }
                        setHalaka(listList.get(selectedSound),mediaPlayer);
                    }else{
                        mediaPlayer.release();
                        imgFile = new File(sdCardDirectory, "Zikirler/"+dosyaNameDizi[selectedSound]);
                        mediaPlayer = MediaPlayer.create(view.getContext(), Uri.parse(imgFile.getPath()));

                        for (int i=0;i<listList.get(selectedSound).size();i++){
                            listList.get(selectedSound).get(i).setRead(false);
                        }
                        setHalaka(listList.get(selectedSound),mediaPlayer);
                    }
                    // Guards against MediaPlayer.create having returned null for the new file.
                    if (mediaPlayer!=null){
                        mediaPlayer.setLooping(false);
                    }
                    // Loop is off on the fresh player, so the loop icon, counter and play icon are
                    // reset to match.
                    iv_loop.setColorFilter(getResources().getColor(R.color.colorWight));
                    tv_sayac.setText("0");
                    iv_play_pause.setImageDrawable(getResources().getDrawable(R.drawable.ico_18));
                }else {
                    if (Utility.getInstance(view.getContext()).internetErisimi()) {
                        getCheckFile();
                    }else {
                        Toast.makeText(view.getContext(), Utility.getInstance(view.getContext()).getString(R.string.toast_bengin_3),Toast.LENGTH_LONG).show();

                    }

                }
            }
        });
        // Mirror of the left button: 1 becomes 2, which is reset to 0, and the same reload and UI
        // reset follow.
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null){
                    selectedSound=selectedSound+1;
                    if (selectedSound>1){
                        selectedSound=0;
                        mediaPlayer.release();
                        imgFile = new File(sdCardDirectory, "Zikirler/"+dosyaNameDizi[selectedSound]);
                        mediaPlayer = MediaPlayer.create(view.getContext(), Uri.parse(imgFile.getPath()));
                        for (int i=0;i<listList.get(selectedSound).size();i++){
                            listList.get(selectedSound).get(i).setRead(false);
                        }
                        setHalaka(listList.get(selectedSound),mediaPlayer);
                    }else{
                        mediaPlayer.release();
                        imgFile = new File(sdCardDirectory, "Zikirler/"+dosyaNameDizi[selectedSound]);
                        mediaPlayer = MediaPlayer.create(view.getContext(), Uri.parse(imgFile.getPath()));

                        for (int i=0;i<listList.get(selectedSound).size();i++){
                            listList.get(selectedSound).get(i).setRead(false);
                        }
                        setHalaka(listList.get(selectedSound),mediaPlayer);
                    }

                    if (mediaPlayer!=null){
                        mediaPlayer.setLooping(false);
                    }
                    iv_loop.setColorFilter(getResources().getColor(R.color.colorWight));
                    tv_sayac.setText("0");
                    iv_play_pause.setImageDrawable(getResources().getDrawable(R.drawable.ico_18));
                }else {
                    if (Utility.getInstance(view.getContext()).internetErisimi()) {
                        getCheckFile();
                    }else {
                        Toast.makeText(view.getContext(), Utility.getInstance(view.getContext()).getString(R.string.toast_bengin_3),Toast.LENGTH_LONG).show();

                    }
                }
            }
        });
        iv_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // ico_18 is shown while paused or stopped and ic_pause while playing, so the icon always
        // shows the action the next tap will take.
        iv_play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        iv_play_pause.setImageDrawable(getResources().getDrawable(R.drawable.ico_18));
                        mediaPlayer.pause();
                    } else {
                        iv_play_pause.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));
                        mediaPlayer.start();
                    }
                }else{
                    if (Utility.getInstance(view.getContext()).internetErisimi()) {
                        getCheckFile();
                    }else {
                        Toast.makeText(view.getContext(), Utility.getInstance(view.getContext()).getString(R.string.toast_bengin_3),Toast.LENGTH_LONG).show();

                    }

                }
            }
        });
        iv_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null) {
                    // Stop only acts while the track is playing. A stopped player cannot start
                    // again, so it is released and recreated.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.release();
                        tv_sayac.setText("0");
                        for (int i=0;i<listList.get(selectedSound).size();i++){
                            listList.get(selectedSound).get(i).setRead(false);
                        }
                        imgFile = new File(sdCardDirectory, "Zikirler/"+dosyaNameDizi[selectedSound]);
                        mediaPlayer = MediaPlayer.create(view.getContext(), Uri.parse(imgFile.getPath()));

                        setHalaka(listList.get(selectedSound),mediaPlayer);


                        iv_play_pause.setImageDrawable(getResources().getDrawable(R.drawable.ico_18));
                    }

                }else{
                    if (Utility.getInstance(view.getContext()).internetErisimi()) {
                        getCheckFile();
                    }else {
                        Toast.makeText(view.getContext(), Utility.getInstance(view.getContext()).getString(R.string.toast_bengin_3),Toast.LENGTH_LONG).show();

                    }

                }
            }
        });
        // The colorGunes tint marks looping as on. setHalaka reads isLooping at the last cue to
        // decide whether to restart or finish.
        iv_loop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null) {
                    if(!mediaPlayer.isLooping()) {
                        mediaPlayer.setLooping(true);
                        iv_loop.setColorFilter(getResources().getColor(R.color.colorGunes));
                    } else {
                        mediaPlayer.setLooping(false);
                        iv_loop.setColorFilter(getResources().getColor(R.color.colorWight));
                    }
                }else{
                    if (Utility.getInstance(view.getContext()).internetErisimi()) {
                        getCheckFile();
                    }else {
                        Toast.makeText(view.getContext(), Utility.getInstance(view.getContext()).getString(R.string.toast_bengin_3),Toast.LENGTH_LONG).show();

                    }

                }
            }
        });
    }

    /**
     * The runnable captures the halakaList and mediaPlayer parameters, not the fields, so each
     * chain keeps polling the exact player and list it was started with even after the fields
     * change.
     */
    private void setHalaka(final List<Time> halakaList,final MediaPlayer mediaPlayer){
        tv_halaka_name.setText(stringDizi[selectedSound]);
        // Ends the chain polling the previous player, which may be released.
        handler.removeCallbacksAndMessages(null);
        // her 200 ms'de çalma konumunu kontrol eder, geçilen her zikir için sayacı artırır
        final Runnable r=new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    // Every cue is checked on every tick, so if several cue times pass within one
                    // 200 ms gap, each is counted in the same pass.
                    int time = mediaPlayer.getCurrentPosition();
                    for (int i=0;i<halakaList.size();i++){
                        // Example: a cue time of "2.5" becomes 2500.0, so the cue counts once the
                        // position reaches 2500 ms while playing and it is still unread.
                        double value = Double.valueOf(halakaList.get(i).getTime())*1000;
                        if (time>=value && !halakaList.get(i).isRead() && mediaPlayer.isPlaying()) {
                            halakaList.get(i).setRead(true);
                            // The counter is read back from the TextView's own text, so that text
                            // must always stay a plain integer; every reset writes "0".
                            tv_sayac.setText(String.valueOf((Integer.valueOf(tv_sayac.getText().toString())+1)));
                            Log.e("hata","size"+halakaList.size() + " = " + (i + 1));
                            // The end of a round is detected when the last list entry is counted,
                            // so the JSON must list cues in time order. With looping on, the flags
                            // are cleared and playback restarts from 0 while the counter keeps
                            // growing across rounds.
                            if (halakaList.size() == (i + 1) && mediaPlayer.isLooping()){
                                Log.e("hata1","size"+halakaList.size() + " = " + (i + 1));
                                for (int y=0;y<halakaList.size();y++){
                                    halakaList.get(y).setRead(false);

                                }
                                mediaPlayer.seekTo(0);
                                mediaPlayer.start();

                            }else if (halakaList.size() == (i + 1) && !mediaPlayer.isLooping()){
                                for (int y=0;y<halakaList.size();y++){
                                    halakaList.get(y).setRead(false);

                                }
                                tv_sayac.setText("0");
                                iv_play_pause.setImageDrawable(getResources().getDrawable(R.drawable.ico_18));
                            }
                        }
                    }
                }
                // The runnable reposts itself every 200 ms whatever the player state is. Each
                // setHalaka call ends the previous chain and starts its own, tied to the player and
                // list it was given.
                handler.postDelayed(this,200);
            }
        };
        handler.postDelayed(r,200);

    }

    /**
     * Playback needs both files, so a single missing one triggers the download prompt. The dialog
     * cannot be cancelled: "yes" downloads both files and "no" leaves the screen.
     */
    private void getCheckFile(){
        imgFile = new File(sdCardDirectory, "Zikirler/"+dosyaNameDizi[0]);
        File imgFile2 = new File(sdCardDirectory, "Zikirler/"+dosyaNameDizi[1]);

        if(imgFile.exists() && imgFile2.exists()){
            startHalaka();
        }else {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(),R.style.AlertDialogTheme);
            builder.setTitle(Utility.getInstance(view.getContext()).getString(R.string.app_name));
            builder.setMessage(Utility.getInstance(view.getContext()).getString(R.string.diaol_18));
            builder.setIcon(R.drawable.main_icon);
            builder.setCancelable(false);
            builder.setPositiveButton(Utility.getInstance(view.getContext()).getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both names are passed, so existing files are downloaded again and
                    // overwritten.
                    new GetDowlandFile(view.getContext(),dosyaNameDizi).execute("");
                }
            });
            builder.setNegativeButton(Utility.getInstance(view.getContext()).getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().onBackPressed();
                }
            });
            builder.show();
        }
    }

    /**
     * Downloads each named file into the "Zikirler" cache folder while a horizontal progress
     * dialog is shown, then starts playback on the UI thread. As an inner class it reaches the
     * fragment's startHalaka and mediaPlayer.
     */
    class GetDowlandFile extends AsyncTask<String , Integer , String> {

        private ProgressDialog progressDialog;
        private Context context;
        private String[] dosyaNameDizi;


        public GetDowlandFile(Context context, String[] dosyaNameDizi) {
            this.context = context;
            this.dosyaNameDizi =dosyaNameDizi;


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMax(100);
            progressDialog.setTitle(Utility.getInstance(context).getString(R.string.app_name));
            progressDialog.setMessage(Utility.getInstance(context).getString(R.string.progress_dialog2));// this sets the text to show
            progressDialog.setProgress(0);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // this set the style to a progress bar
            progressDialog.show(); // this will start the progress bar

        }

        @Override
        protected String doInBackground(String... params) {
            int count;
            // Each file has its own try block, so a failure on the first file still lets the
            // second be attempted.
            for (int i=0;i<dosyaNameDizi.length;i++){
                try{

                    // mkdirs is needed before the first download, because FileOutputStream does
                    // not create missing parent folders.
                    File sdCardDirectory = new File(context.getExternalCacheDir(), "Zikirler");
                    if(!sdCardDirectory.exists()){
                        sdCardDirectory.mkdirs(); //(klasörleri oluşturur)
                    }

                    // The download address is the api_zikir string resource with the file name
                    // appended.
                    URL url = new URL(Utility.getInstance(context).getString(R.string.api_zikir)+dosyaNameDizi[i]);
                    URLConnection connection = url.openConnection();

                    connection.connect();
                    // this will be useful so that you can show a tipical 0-100% progress bar
                    int lenghtOfFile = connection.getContentLength();

                    // download the file
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);


                    // Output stream
                    OutputStream output = new FileOutputStream(new File(context.getExternalCacheDir(),"Zikirler/"+dosyaNameDizi[i]));

                    byte data[] = new byte[1024];

                    // long keeps total * 100 from overflowing int on large files. Example: a
                    // 2,000,000-byte file after 500,000 bytes reports 500,000 * 100 / 2,000,000 =
                    // 25. Progress starts from 0 for each file, so the bar fills once per file.
                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        publishProgress((int) (total * 100 / lenghtOfFile));

                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                    input.close();

                } catch (IOException e) {
                    e.printStackTrace();
                    // A partly written file is deleted so getCheckFile will find it missing and
                    // offer the download again, rather than trying to play a truncated track.
                    File file = new File(context.getExternalCacheDir(),"Zikirler/"+dosyaNameDizi[i]);
                    if (file.exists()) {
                        boolean delete = file.delete();
                        Log.e("Silindi","Zikirler/"+dosyaNameDizi[i] + " " + delete);
                        mediaPlayer=null;
                    }
                }
            }

            return null;
        }

        /**
         * Runs on the UI thread with the values from publishProgress, so the dialog can be updated
         * here.
         */
        protected void onProgressUpdate(Integer... progress) {
            // setting progress percentage
            super.onProgressUpdate(progress);
            progressDialog.setProgress(progress[0]);

        }

        @Override
        protected void onPostExecute(String file_url) {
            // startHalaka runs even if a download failed; a missing file then makes
            // MediaPlayer.create return null, and the next button tap goes through getCheckFile,
            // which prompts again.
            progressDialog.dismiss();
            startHalaka();

        }
    }


}
