/*
 * Displays one text, passed in as a map, on three swipeable pages (okunusu, meal, arapca) with tab
 * labels whose indicator images track the current page. The pager adapter also wires the toolbar
 * buttons outside the pages: text size up and down, share and play. Play runs GetDowlandFile,
 * which caches the ses audio file under the external cache directory and then plays it with the
 * fragment's MediaPlayer. Size and play state live in the adapter, and each change calls
 * notifyDataSetChanged, which rebuilds every page because getItemPosition returns POSITION_NONE.
 * onDestroy releases the player and nulls it, which tells a still-running download to skip
 * playback.
 */
package com.evdetix.app.fragment.dinirehber;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evdetix.app.R;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.net.Utility;
import com.google.android.gms.ads.AdSize;

import icegroup.textviewjustify.TextViewJustify;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class NamazViewChildFragment extends Fragment {
    private Context mContext;
    /**
     * Shared by the adapter and the download task; created by the adapter constructor, replaced
     * when playback is stopped, and released and nulled in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Toolbar views outside the pager; their click listeners are set again each time the adapter
     * instantiates a page.
     */
    private TextView iv_font_up, iv_font_down;
    private ImageView iv_play, iv_paylas;
    /**
     * Keys read here are isim, okunusu, meal, arapca and ses, as put by NamazViewFragment; each
     * value is cast to String.
     */
    private Map<String, Object> map;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the field to null is the signal onPostExecute checks, so a download finishing
        // after destruction does not touch a released player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public NamazViewChildFragment() {
        // Required empty public constructor
    }

    /**
     * Only this constructor supplies the map; an instance made with the no-argument one returns no
     * view from onCreateView.
     */
    public NamazViewChildFragment(Map<String, Object> map) {
        this.map = map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment the system re-creates has no map; its activity replaces it at once.
        if (map == null)
            return null;
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_namaz_view_child, container, false);
        mContext = v.getContext();

        final ImageView ivBackBtn = v.findViewById(R.id.iv_back_btn);
        final ViewPager vp_page = v.findViewById(R.id.vp_page);
        final TextView tvTab1 = v.findViewById(R.id.tv_tab_1);
        final TextView tvTab2 = v.findViewById(R.id.tv_tab_2);
        final TextView tvTab3 = v.findViewById(R.id.tv_tab_3);

        final ImageView iv_tab_1 = v.findViewById(R.id.iv_tab_1);
        final ImageView iv_tab_2 = v.findViewById(R.id.iv_tab_2);
        final ImageView iv_tab_3 = v.findViewById(R.id.iv_tab_3);
        final TextView tvTopic = v.findViewById(R.id.tv_topic);
        iv_paylas = v.findViewById(R.id.iv_paylas);
        iv_font_up = v.findViewById(R.id.iv_font_up);
        iv_font_down = v.findViewById(R.id.iv_font_down);
        iv_font_down = v.findViewById(R.id.iv_font_down);
        iv_play = v.findViewById(R.id.iv_play);

        // isim becomes the title; the same value also heads the shared text.
        tvTopic.setText((String) map.get("isim"));
        // Each tab shows its own indicator, hides the other two and moves the pager to index 0, 1
        // or 2; the pager then reports onPageSelected, which sets the same state.
        tvTab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_tab_1.setVisibility(View.VISIBLE);
                iv_tab_2.setVisibility(View.GONE);
                iv_tab_3.setVisibility(View.GONE);
                vp_page.setCurrentItem(0);
            }
        });
        tvTab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_tab_1.setVisibility(View.GONE);
                iv_tab_2.setVisibility(View.VISIBLE);
                iv_tab_3.setVisibility(View.GONE);
                vp_page.setCurrentItem(1);
            }
        });
        tvTab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_tab_1.setVisibility(View.GONE);
                iv_tab_2.setVisibility(View.GONE);
                iv_tab_3.setVisibility(View.VISIBLE);
                vp_page.setCurrentItem(2);
            }
        });

        // The adapter constructor creates the MediaPlayer if none exists, so it has to run before
        // any play tap.
        ViewPagerAtapter viewPagerAtapter = new ViewPagerAtapter(mContext, map);
        vp_page.setAdapter(viewPagerAtapter);
        vp_page.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                switch (i) {
                    case 0:
                        iv_tab_1.setVisibility(View.VISIBLE);
                        iv_tab_2.setVisibility(View.GONE);
                        iv_tab_3.setVisibility(View.GONE);
                        vp_page.setCurrentItem(0);
                        break;

                    case 1:
                        iv_tab_1.setVisibility(View.GONE);
                        iv_tab_2.setVisibility(View.VISIBLE);
                        iv_tab_3.setVisibility(View.GONE);
                        vp_page.setCurrentItem(1);
                        break;

                    case 2:
                        iv_tab_1.setVisibility(View.GONE);
                        iv_tab_2.setVisibility(View.GONE);
                        iv_tab_3.setVisibility(View.VISIBLE);
                        vp_page.setCurrentItem(2);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Back navigation is left to the host activity's onBackPressed.
        ivBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        LinearLayout ll_admob = v.findViewById(R.id.ll_admob);
        // With ads not removed, a BANNER-sized ad is requested into ll_admob; otherwise
        // adUnLoading is handed the same container.
        if (!AdsControl.getInstance(v.getContext()).getRemoveAds())
            AdsControl.getInstance(v.getContext()).adLoading(v.getContext(), AdSize.BANNER, ll_admob);
        else
            AdsControl.getInstance(v.getContext()).adUnLoading(ll_admob);

        return v;
    }

    /**
     * Builds the three text pages and holds the state every page reads: the text size and the
     * play/pause flag. Because each state change rebuilds all pages, instantiateItem is also where
     * the toolbar icon and listeners are refreshed.
     */
    class ViewPagerAtapter extends PagerAdapter {
        private Context mContext;
        private Map<String, Object> map;
        /**
         * Text size in sp, starting at 18. The buttons raise it only while it is below 70 and
         * lower it only while it is above 18.
         */
        private float size = 18f;
        /**
         * True while idle with the play icon shown; false from the tap that starts a download
         * until playback is stopped or the download fails.
         */
        private boolean isButton = true;

        /**
         * Downloads the audio named by ses_name if it is not cached yet, then plays it; progress
         * shows in a blocking dialog and a low-importance notification.
         */
        class GetDowlandFile extends AsyncTask<String, Integer, String> {
            private Context context;
            private String ses_name;
            private ProgressDialog progressDialog;
            private NotificationManager mNotifyManager;
            private NotificationCompat.Builder mBuilder;
            /**
             * Channel id used by the builder and, on Android O and later, by the channel created
             * in onPreExecute.
             */
            private String CHANNEL_ID = "DowlandFile"; // The id of the channel.

            public GetDowlandFile(Context context, String ses_name) {
                this.context = context;
                this.ses_name = ses_name;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog has max 1 and cannot be cancelled, so it jumps from 0 to full only
                // when doInBackground finishes its copy or cache check; a failed download never
                // publishes progress.
                progressDialog = new ProgressDialog(context);
                progressDialog.setMax(1);
                progressDialog.setTitle(Utility.getInstance(context).getString(R.string.app_name));
                progressDialog.setMessage(Utility.getInstance(context).getString(R.string.progress_dialog2));
                progressDialog.setProgress(0);
                progressDialog.setCancelable(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.show();

                mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
                mBuilder.setContentTitle(Utility.getInstance(context).getString(R.string.app_name))
                        .setContentText(Utility.getInstance(context).getString(R.string.progress_dialog2))
                        .setSmallIcon(R.drawable.ic_stat_vaktinde);

                // Notification channels exist from API 26; on older versions no channel is created
                // and the builder's channel id is ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Dosya İndirme", NotificationManager.IMPORTANCE_LOW);
                    mNotifyManager.createNotificationChannel(channel);
                }
            }

            @Override
            protected String doInBackground(String... params) {
                try {
                    // Files go under DiniRehber in the app's external cache directory; mkdirs also
                    // creates any missing parent folders.
                    File Dir = new File(context.getExternalCacheDir(), "DiniRehber/");
                    if (!Dir.exists())
                        Dir.mkdirs();

                    // An existing file counts as cached, so later taps for the same name skip the
                    // download entirely.
                    File file = new File(context.getExternalCacheDir(), "DiniRehber/" + ses_name + ".mp3");
                    if (!file.exists()) {
                        // The remote address is the api_dini_rehber string resource with the name
                        // and .mp3 appended; for ses_name abc the file fetched is abc.mp3 under
                        // that base.
                        URL url = new URL(context.getResources().getString(R.string.api_dini_rehber) + ses_name + ".mp3");
                        //create the new connection and connect
                        URLConnection urlConnection = url.openConnection();
                        urlConnection.connect();

                        InputStream in = new BufferedInputStream(url.openStream(), 8192);
                        FileOutputStream outputStream = null;
                        try {
                            //create a bytearray
                            byte[] buffer = new byte[4096];
                            int bufferLength = 0; // used to store a temporary size of the buffer

                            outputStream = new FileOutputStream(file);
                            // read returns -1 at end of stream; each pass writes only the
                            // bufferLength bytes just read, at most 4096.
                            while ((bufferLength = in.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, bufferLength);
                            }

                            outputStream.flush();
                        } finally {
                            if (outputStream != null)
                                outputStream.close();
                            in.close();
                        }
                    }
                    // Fills the dialog and posts notification 10 with a finished bar, whether the
                    // file was just downloaded or already cached.
                    publishProgress(1);
                    mBuilder.setProgress(1, 1, false);
                    mNotifyManager.notify(10, mBuilder.build());
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure deletes what was written, so a truncated file is not later taken
                    // as cached by the exists check above.
                    File file = new File(context.getExternalCacheDir(), "DiniRehber/" + ses_name + ".mp3");
                    if (file.exists()) {
                        boolean isDelet = file.delete();
                        Log.e("SoundDowland", e.getMessage() + " " + isDelet);
                    }
                }
                // The result is unused; onPostExecute decides success by whether the file exists.
                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                // Runs on the main thread; values[0] is the 1 published above, which fills the
                // max-1 dialog.
                int progress = values[0];
                progressDialog.setProgress(progress);
            }

            @Override
            protected void onPostExecute(String result) {
                // The notification gets its final text and is then cancelled, so it does not stay
                // in the notification shade.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    mBuilder.setContentText(Utility.getInstance(context).getString(R.string.progress_dialog7))
                            // Removes the progress bar
                            .setProgress(0, 0, false);
                    mNotifyManager.notify(10, mBuilder.build());
                    mNotifyManager.cancel(10);
                }

                if (mediaPlayer == null)
                    return; // The fragment was destroyed while the task ran.
                // The file's presence, not the task result, decides between playing and resetting
                // the button.
                File file = new File(context.getExternalCacheDir(), "DiniRehber/" + ses_name + ".mp3");
                if (file.exists()) {
                    try {
                        // prepare blocks until the local file is ready, so start can follow at
                        // once.
                        mediaPlayer.setDataSource(context, Uri.parse(file.getPath()));
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Failure restores the play icon by resetting the flag and rebuilding the
                    // pages.
                    isButton = true;
                    notifyDataSetChanged();
                    Toast.makeText(context, "Ses dosyası indirilemedi", Toast.LENGTH_SHORT).show();
                }
            }
        }


        /**
         * Creates the player only if none exists, so a new adapter reuses the fragment's current
         * one.
         */
        public ViewPagerAtapter(Context mContext, Map<String, Object> map) {
            this.mContext = mContext;
            this.map = map;

            if (mediaPlayer == null)
                mediaPlayer = new MediaPlayer();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The same layout and the same map fields serve all three pages; only the text chosen
            // by position differs.
            ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.view_pager_zikir_layout, container, false);
            final String name = (String) map.get("isim");
            final String okunusu = (String) map.get("okunusu");
            final String meal = (String) map.get("meal");
            final String arapca = (String) map.get("arapca");
            final String ses = (String) map.get("ses");
            final TextViewJustify tv_text = layout.findViewById(R.id.tv_text);

            // iv_play lives outside the pager, so its icon is reapplied on every rebuild to match
            // isButton.
            if (isButton)
                iv_play.setImageDrawable(Utility.getInstance(mContext).getImage(R.drawable.ic_play));
            else
                iv_play.setImageDrawable(Utility.getInstance(mContext).getImage(R.drawable.ic_pause));

            iv_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // First tap clears the flag and starts a new download task; the next tap stops
                    // by releasing the player and putting a fresh one in its place, since a
                    // released MediaPlayer cannot be used again.
                    if (isButton) {
                        isButton = false;
                        GetDowlandFile getDowlandFile = new GetDowlandFile(mContext, ses);
                        getDowlandFile.execute("");
                    } else {
                        isButton = true;
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        mediaPlayer = new MediaPlayer();
                    }

                    // Rebuilds the pages so the play/pause icon is reapplied.
                    notifyDataSetChanged();
                }
            });

            iv_paylas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, Utility.getInstance(mContext).getString(R.string.app_name));
                    // The shared text joins isim, okunusu, meal and arapca with a blank line
                    // between each.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, name + "\n\n" + okunusu + "\n\n" + meal + "\n\n" + arapca);
                    startActivity(Intent.createChooser(sendIntent, "choose one"));
                }
            });

            // Every page applies the shared size, so a change shows on all three after the
            // rebuild.
            tv_text.setTextSize(size);
            iv_font_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Raises by 1 sp up to 70; for example 69 becomes 70, and a tap at 70 leaves
                    // 70 but still rebuilds the pages.
                    size = size < 70 ? size + 1 : size;
                    notifyDataSetChanged();
                }
            });

            iv_font_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Lowers by 1 sp down to 18; 19 becomes 18, and at 18 the size stays put.
                    size = size > 18 ? size - 1 : size;
                    notifyDataSetChanged();
                }
            });

            // Page order matches the tabs: 0 okunusu, 1 meal, 2 arapca.
            switch (position) {
                case 0:
                    tv_text.setText(okunusu);
                    break;

                case 1:
                    tv_text.setText(meal);
                    break;

                case 2:
                    tv_text.setText(arapca);
                    break;
            }
            // The pager expects instantiateItem to add the view itself and return a key; here the
            // view is the key, which isViewFromObject compares by identity.
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Fixed at three pages, one per tab.
            return 3;
        }

        @Override
        public boolean isViewFromObject(@NonNull View v, @NonNull Object o) {
            return v == o;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE marks every existing page as stale, so notifyDataSetChanged destroys
            // and re-instantiates them all, which is how size and icon changes take effect.
            return POSITION_NONE;
        }
    }
}
