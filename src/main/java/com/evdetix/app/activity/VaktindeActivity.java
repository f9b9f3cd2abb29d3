/*
 * Shows a full-screen alert over the lock screen when one of the six times in a stored Vakit row
 * begins, fills it with texts that rotate once per day, and plays a sound, vibrates, optionally
 * flashes the torch and posts a notification. onCreate does this in order. It parses the stored
 * Vakit list, picks today's row with getcurrentVakit, and finds the current and next time strings
 * with getHangiVakit, which uses farkHesap. It then branches on the current time string to choose
 * texts and the sound setting passed to startSound. Shared state is the MediaPlayer field, the
 * wake lock, the keyguard lock and static lists on Constants; finish and onDestroy release them.
 */
package com.evdetix.app.activity;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.evdetix.app.R;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.broadcast.SensorRestarterBroadcastReceiver;
import com.evdetix.app.constants.Constants;
import com.evdetix.app.data.Database;
import com.evdetix.app.data.SettingDB;
import com.evdetix.app.entity.Kaza;
import com.evdetix.app.entity.Reklam;
import com.evdetix.app.entity.Sound;
import com.evdetix.app.entity.Vakit;
import com.evdetix.app.entity.json.Ayet;
import com.evdetix.app.entity.json.Hadis;
import com.evdetix.app.entity.json.Ilmihal;
import com.evdetix.app.entity.json.KizErkekIsim;
import com.evdetix.app.enums.HangiNamaz;
import com.evdetix.app.net.Utility;
import com.evdetix.app.time.DateRegulative;
import com.evdetix.app.time.MyDateFormat;
import com.google.android.gms.ads.AdSize;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * One instance plays at most one alert sound, because startSound checks and clears isSong before
 * touching the player.
 */
public class VaktindeActivity extends AppCompatActivity {

    private Context mContext;

    private TextView tv_vh_hadis, tv_vh_hadis_kim, tv_va_ayet, tv_va_ayet_kim, tv_ilmihal_baslik, tv_ilmihal_konu;
    /**
     * Banner image slots filled by getReklamJson from the fetched list; iv_ads is also hidden in
     * onCreate when ads are removed.
     */
    private ImageView iv_ads,iv_ads1;
    /**
     * Created empty in onCreate and given a data source once by startSound. The completion
     * listener may swap it for a new player built from a raw resource. onDestroy releases it and
     * sets it to null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Parsed from the raw sesler JSON in onCreate; startSound indexes it with the stored tv_ses_*
     * setting.
     */
    private List<Sound> soundList;
    /**
     * True until startSound's first call, so a second call on the same instance plays nothing.
     */
    private boolean isSong = true;
    /**
     * Both are set only by getCameraSet, which sendNotification calls just before switchFlashLight
     * reads them.
     */
    private CameraManager mCameraManager;
    private String mCameraId;
    /**
     * Taken in onCreate without a timeout and given up only in onDestroy, so the screen stays on
     * and the keyguard stays off for the whole life of the activity.
     */
    private PowerManager.WakeLock mWakelock;
    private KeyguardManager.KeyguardLock lock;

    /**
     * Default indices into soundList, used when no tv_ses_* setting is stored. In branch order,
     * ses_1 serves imsak, ses_2 gunes, ses_4 ogle, ses_6 ikindi, ses_8 aksam and ses_10 yatsi.
     */
    private int ses_1 = 7, ses_2 = 4, ses_4 = 6, ses_6 = 6, ses_8 = 6, ses_10 = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the window appear over the lock screen and switch the display on; they
        // are set before setContentView so the first layout pass already uses them.
        int windowFlags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        getWindow().setFlags(windowFlags, windowFlags);
        // requestWindowFeature must come before setContentView; Android throws if a feature is
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_vaktinde);
        mContext = this;
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time instead of only keeping it on;
        // the lock is held until onDestroy.
        mWakelock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "LocationManagerService");
        mWakelock.acquire();
        KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        lock = mKeyguardManager.newKeyguardLock("LocationManagerService");
        // Stays disabled until onDestroy calls reenableKeyguard.
        lock.disableKeyguard();
        Log.e("Servis", "VaktindeActivity başladı");
        iv_ads = (ImageView) findViewById(R.id.iv_ads);
        iv_ads1 = (ImageView) findViewById(R.id.iv_ads1);
        tv_vh_hadis = (TextView) findViewById(R.id.tv_vh_hadis);
        tv_vh_hadis_kim = (TextView) findViewById(R.id.tv_vh_hadis_kim);
        tv_va_ayet = (TextView) findViewById(R.id.tv_va_ayet);
        tv_va_ayet_kim = (TextView) findViewById(R.id.tv_va_ayet_kim);
        TextView tv_gelecek_vakit_text = (TextView) findViewById(R.id.tv_gelecek_vakit_text);
        TextView tv_simdiki_vakit_text = (TextView) findViewById(R.id.tv_simdiki_vakit_text);
        tv_ilmihal_baslik = (TextView) findViewById(R.id.tv_ilmihal_baslik);
        tv_ilmihal_konu = (TextView) findViewById(R.id.tv_ilmihal_konu);
        TextView tv_erkek_ismi = (TextView) findViewById(R.id.tv_erkek_ismi);
        TextView tv_erkek_anlami = (TextView) findViewById(R.id.tv_erkek_anlami);
        TextView tv_kiz_ismi = (TextView) findViewById(R.id.tv_kiz_ismi);
        TextView tv_kiz_anlami = (TextView) findViewById(R.id.tv_kiz_anlami);
        TextView tv_town = (TextView) findViewById(R.id.tv_town);

        // Built before any branch runs so the completion listener below always has a player to
        // attach to, even when no sound is started.
        mediaPlayer   = new MediaPlayer();

        Gson gson = new Gson();
        // The sound catalogue is loaded on every launch; the stored sound indices only make sense
        // against this list's order.
        InputStream is = getResources().openRawResource(R.raw.sesler);
        soundList = gson.fromJson(Utility.getInstance(mContext).convertJsonData(is),
                new TypeToken<ArrayList<Sound>>() {}.getType());

        // Vibration runs in every ringer mode except silent (getSoundMod returns 1 only for
        // silent); normal and vibrate modes both vibrate.
        if (getSoundMod() != 1){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs on its own thread because of the 200 ms sleeps, so onCreate is not
                        // held up for about 600 ms.
                        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        if (v != null){
                            v.vibrate(250);
                            Thread.sleep(200);
                            v.vibrate(250);
                            Thread.sleep(200);
                            v.vibrate(250);
                            Thread.sleep(200);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }

        List<Vakit> vakitList = null;
        ImageView iv_back_l = (ImageView) findViewById(R.id.iv_back_l);
        ImageView iv_back_r = (ImageView) findViewById(R.id.iv_back_r);
        ImageView iv_btn_send_1 = (ImageView) findViewById(R.id.iv_btn_send_1);
        ImageView iv_btn_send_2 = (ImageView) findViewById(R.id.iv_btn_send_2);
        ImageView iv_btn_send_3 = (ImageView) findViewById(R.id.iv_btn_send_3);

        // An empty stored table skips the whole content block, leaving currentVakit null and the
        // screen with its layout defaults.
        String vakitler_string = SettingDB.getInstance(mContext).getSetting("vakitler", null).getValue_str();
        Vakit currentVakit = null;
        final Map<String, Object> vakitMap = new HashMap<>();
        if (!vakitler_string.equals("")) {

            try {
                vakitList = new ArrayList<>();
                // Takes the stored string's ISO-8859-1 bytes and decodes them again as UTF-8
                // before Gson parses them; an unsupported charset leaves vakitList as the empty
                // list made just above.
                byte[] bytes = vakitler_string.getBytes("ISO-8859-1");
                String string = new String(bytes, "UTF-8");
                vakitList = gson.fromJson(string, new TypeToken<ArrayList<Vakit>>() {}.getType());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Needs at least two rows. The parsed list is published on Constants.vakitList, which
            // is a static field and so outlives this activity.
            if (vakitList != null && vakitList.size() > 1) {
                Constants.vakitList = vakitList;
                // A null row (no entry for today's date) leaves vakitMap empty, so birSonrakiVakit
                // is null and the content block below is skipped.
                currentVakit = getcurrentVakit(Constants.vakitList);
                if (currentVakit != null)
                    vakitMap.putAll(getHangiVakit(currentVakit));
            }
        }
        String birSonrakiVakit = (String) vakitMap.get("birSonrakiVakit");
        final String simdikiVakit = (String) vakitMap.get("simdikiVakit");
        if (currentVakit != null && birSonrakiVakit != null) {
            // Four content lists are reloaded from raw JSON on every launch and stored on
            // Constants; the saved indices below point into them.
            InputStream ayetis = getResources().openRawResource(R.raw.ayetler_json);
            Constants.ayetList = gson.fromJson(Utility.getInstance(mContext).convertJsonData(ayetis),
                    new TypeToken<ArrayList<Ayet>>() {}.getType());
            InputStream hadisis = getResources().openRawResource(R.raw.hadisler_json);
            Constants.hadisList = gson.fromJson(Utility.getInstance(mContext).convertJsonData(hadisis),
                    new TypeToken<ArrayList<Hadis>>() {}.getType());
            InputStream ilmihalis = getResources().openRawResource(R.raw.ilmihaller_json);
            Constants.ilmihalList = gson.fromJson(Utility.getInstance(mContext).convertJsonData(ilmihalis),
                    new TypeToken<ArrayList<Ilmihal>>() {}.getType());
            InputStream kizerkekisimis = getResources().openRawResource(R.raw.kiz_erkek_json);
            Constants.kizErkekIsimList = gson.fromJson(Utility.getInstance(mContext).convertJsonData(kizerkekisimis),
                    new TypeToken<ArrayList<KizErkekIsim>>() {}.getType());

            // Texts rotate once per day. For example, if the saved date text differs from today's
            // row date, the new date is saved and four fresh random indices are drawn. Later
            // launches that day find the dates equal and reuse the same indices.
            String vakitMiladiText = SettingDB.getInstance(mContext).getSetting("vakitMiladiText", "").getValue_str();
            if (!currentVakit.getMiladiTarihKisa().equals(vakitMiladiText)) {
                SettingDB.getInstance(mContext).duzenle("vakitMiladiText", currentVakit.getMiladiTarihKisa());
                Random rand = new Random();
                // nextInt throws when a list is empty, so every raw content file must hold at
                // least one entry.
                SettingDB.getInstance(mContext).duzenle("ayet", rand.nextInt(Constants.ayetList.size()));
                SettingDB.getInstance(mContext).duzenle("hadis", rand.nextInt(Constants.hadisList.size()));
                SettingDB.getInstance(mContext).duzenle("ilmihal", rand.nextInt(Constants.ilmihalList.size()));
                SettingDB.getInstance(mContext).duzenle("kizErkekIsim", rand.nextInt(Constants.kizErkekIsimList.size()));
            }
            // Reads back the indices written above, or 0 if none were ever saved.
            int ayet = SettingDB.getInstance(mContext).getSetting("ayet", 0).getValue_int();
            int hadis = SettingDB.getInstance(mContext).getSetting("hadis", 0).getValue_int();
            int ilmihal = SettingDB.getInstance(mContext).getSetting("ilmihal", 0).getValue_int();
            int kizErkekIsim = SettingDB.getInstance(mContext).getSetting("kizErkekIsim", 0).getValue_int();

            // simdikiVakit is one of the row's own time strings, so equality picks the branch. If
            // two times in a row hold the same string, the earlier branch wins. If none matches,
            // no sound starts and the ayet and hadis views keep their layout text.
            if (simdikiVakit.equals(currentVakit.getImsak())) {
                //İmsak
                tv_va_ayet.setText(Constants.ayetList.get(ayet).getSabah());
                tv_va_ayet_kim.setText(Constants.ayetList.get(ayet).getSabah_h_ayet() + " ");
                tv_vh_hadis.setText(Constants.hadisList.get(hadis).getImsak_hadisi());
                tv_vh_hadis_kim.setText(Constants.hadisList.get(hadis).getImsak_muctehidi() + " ");

                tv_simdiki_vakit_text.setText(Utility.getInstance(mContext).getString(R.string.vaktinde_text_1));
                tv_gelecek_vakit_text.setText(Utility.getInstance(mContext).getString(R.string.vaktinde_text_1_1));
                String tv_ses_1 = SettingDB.getInstance(mContext).getSetting("tv_ses_1", "Melodi 2").getValue_str();
                // The key names which stored sound index to use, and ses_1 is its fallback.
                startSound("tv_ses_1", ses_1);
            } else if (simdikiVakit.equals(currentVakit.getGunes())) {
                //Güneş
                tv_va_ayet.setText(Constants.ayetList.get(ayet).getGunes());
                tv_va_ayet_kim.setText(Constants.ayetList.get(ayet).getGunes_h_ayet() + " ");
                tv_vh_hadis.setText(Constants.hadisList.get(hadis).getSabah_hadisi());
                tv_vh_hadis_kim.setText(Constants.hadisList.get(hadis).getSabah_muctehidi() + " ");

                String tv_ses_2 = SettingDB.getInstance(mContext).getSetting("tv_ses_2", "Melodi 2").getValue_str();
                startSound("tv_ses_2", ses_2);
            } else if (simdikiVakit.equals(currentVakit.getOgle())) {
                //Öğle
                tv_va_ayet.setText(Constants.ayetList.get(ayet).getOgle());
                tv_va_ayet_kim.setText(Constants.ayetList.get(ayet).getOgle_h_ayet() + " ");
                tv_vh_hadis.setText(Constants.hadisList.get(hadis).getOglen_hadisi());
                tv_vh_hadis_kim.setText(Constants.hadisList.get(hadis).getOglen_muctehidi() + " ");

                tv_simdiki_vakit_text.setText(Utility.getInstance(mContext).getString(R.string.vaktinde_text_2));
                tv_gelecek_vakit_text.setText(Utility.getInstance(mContext).getString(R.string.vaktinde_text_2_1));
                String tv_ses_4 = SettingDB.getInstance(mContext).getSetting("tv_ses_4", "Melodi 2").getValue_str();
                startSound("tv_ses_4", ses_4);
            } else if (simdikiVakit.equals(currentVakit.getIkindi())) {
                //İkindi
                tv_va_ayet.setText(Constants.ayetList.get(ayet).getIkindi());
                tv_va_ayet_kim.setText(Constants.ayetList.get(ayet).getIkindi_h_ayet() + " ");
                tv_vh_hadis.setText(Constants.hadisList.get(hadis).getIkindi_hadisi());
                tv_vh_hadis_kim.setText(Constants.hadisList.get(hadis).getIkindi_muctehidi() + " ");

                tv_simdiki_vakit_text.setText(Utility.getInstance(mContext).getString(R.string.vaktinde_text_3));
                tv_gelecek_vakit_text.setText(Utility.getInstance(mContext).getString(R.string.vaktinde_text_3_1));
                String tv_ses_6 = SettingDB.getInstance(mContext).getSetting("tv_ses_6", "Melodi 2").getValue_str();
                startSound("tv_ses_6", ses_6);
            } else if (simdikiVakit.equals(currentVakit.getAksam())) {
                //Aksam
                tv_va_ayet.setText(Constants.ayetList.get(ayet).getAksam());
                tv_va_ayet_kim.setText(Constants.ayetList.get(ayet).getAksam_h_ayet() + " ");
                tv_vh_hadis.setText(Constants.hadisList.get(hadis).getAksam_hadisi());
                tv_vh_hadis_kim.setText(Constants.hadisList.get(hadis).getAksam_muctehidi() + " ");

                tv_simdiki_vakit_text.setText(Utility.getInstance(mContext).getString(R.string.vaktinde_text_4));
                tv_gelecek_vakit_text.setText(Utility.getInstance(mContext).getString(R.string.vaktinde_text_4_1));
                // The aksam branch uses key tv_ses_8, and the yatsi branch below uses tv_ses_10,
                // following the same pattern as the earlier branches.
                startSound("tv_ses_8", ses_8);
            } else if (simdikiVakit.equals(currentVakit.getYatsi())) {
                //Yatsi
                tv_va_ayet.setText(Constants.ayetList.get(ayet).getYatsi());
                tv_va_ayet_kim.setText(Constants.ayetList.get(ayet).getYatsi_h_ayet() + " ");
                tv_vh_hadis.setText(Constants.hadisList.get(hadis).getYatsi_hadisi());
                tv_vh_hadis_kim.setText(Constants.hadisList.get(hadis).getYatsi_muctehidi() + " ");

                tv_simdiki_vakit_text.setText(Utility.getInstance(mContext).getString(R.string.vaktinde_text_5));
                tv_gelecek_vakit_text.setText(Utility.getInstance(mContext).getString(R.string.vaktinde_text_5_1));
                startSound("tv_ses_10", ses_10);
            }
            // The ilmihal and name texts do not depend on the branch; they use the daily indices
            // only.
            tv_ilmihal_baslik.setText(Constants.ilmihalList.get(ilmihal).getBaslik());
            tv_ilmihal_konu.setText(Constants.ilmihalList.get(ilmihal).getKonu());
            tv_erkek_ismi.setText(Utility.getInstance(mContext).getString(R.string.boy_name) + " " + Constants.kizErkekIsimList.get(kizErkekIsim).getErkek_ismi());
            tv_erkek_anlami.setText(Constants.kizErkekIsimList.get(kizErkekIsim).getErkek_ismi_manasi());
            tv_kiz_ismi.setText(Utility.getInstance(mContext).getString(R.string.girl_name) + " " + Constants.kizErkekIsimList.get(kizErkekIsim).getKiz_ismi());
            tv_kiz_anlami.setText(Constants.kizErkekIsimList.get(kizErkekIsim).getKiz_ismi_manasi());


            // Falls back to the stored selectedTown when the static value is unset or empty, and
            // caches it back on Constants.
            if (Constants.selectedTown == null || Constants.selectedTown.equals(""))
                Constants.selectedTown = SettingDB.getInstance(mContext).getSetting("selectedTown", null).getValue_str();
            tv_town.setText(Constants.selectedTown);
            // The notification body is whatever the hadis view shows after the branch above, and
            // notification id 5 is the one finish and onDestroy cancel.
            sendNotification(mContext, tv_vh_hadis.getText().toString());
        }
        // A final copy lets the right-button listener read the row chosen here.
        final Vakit finalCurrentVakit = currentVakit;

        // When the first sound ends and is_ezan_duasi is 1, the spent player is released and
        // replaced by one for the ezan_duasi resource. That player only starts in normal ringer
        // mode (getSoundMod 3). The new player gets no listener, so the chain stops after it.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (getIntConvertBoolean(SettingDB.getInstance(mContext).getSetting("is_ezan_duasi", 0).getValue_int())) {
                    mp.release();
                    mediaPlayer = MediaPlayer.create(mContext, R.raw.ezan_duasi);
                    if (mediaPlayer != null && getSoundMod() == 3) {
                        mediaPlayer.start();
                    }
                }
            }
        });

        // Left button: shows a toast, stops playback and closes through the overridden finish.
        iv_back_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(mContext, Utility.getInstance(mContext).getString(R.string.toast_vaktinde_1), Toast.LENGTH_LONG).show();

                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
                finish();
            }
        });

        // Right button: records the time before the current one as a Kaza entry for today's row
        // date. Imsak records two entries, YATSI_NAMAZI and VITR_NAMAZI; ogle records
        // SABAH_NAMAZI, and so on. Gunes, or a missing row, records nothing.
        iv_back_r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(mContext, Utility.getInstance(mContext).getString(R.string.toast_vaktinde_2), Toast.LENGTH_SHORT).show();
                Kaza secilenKaza = null;
                Kaza vitrKaza = null;
                if (simdikiVakit != null && finalCurrentVakit != null) {
                    if (simdikiVakit.equals(finalCurrentVakit.getImsak())) {
                        secilenKaza = new Kaza(HangiNamaz.YATSI_NAMAZI, finalCurrentVakit.getMiladiTarihKisa());
                        vitrKaza = new Kaza(HangiNamaz.VITR_NAMAZI, finalCurrentVakit.getMiladiTarihKisa());
                    } else if (simdikiVakit.equals(finalCurrentVakit.getOgle())) {
                        secilenKaza = new Kaza(HangiNamaz.SABAH_NAMAZI, finalCurrentVakit.getMiladiTarihKisa());
                    } else if (simdikiVakit.equals(finalCurrentVakit.getIkindi())) {
                        secilenKaza = new Kaza(HangiNamaz.OGLE_NAMAZI, finalCurrentVakit.getMiladiTarihKisa());
                    } else if (simdikiVakit.equals(finalCurrentVakit.getAksam())) {
                        secilenKaza = new Kaza(HangiNamaz.IKINDI_NAMAZI, finalCurrentVakit.getMiladiTarihKisa());
                    } else if (simdikiVakit.equals(finalCurrentVakit.getYatsi())) {
                        secilenKaza = new Kaza(HangiNamaz.AKSAM_NAMAZI, finalCurrentVakit.getMiladiTarihKisa());
                    }
                }
                if (secilenKaza != null) {
                    Database.getInstance(v.getContext()).kayitEkle(secilenKaza);
                }
                if (vitrKaza != null) {
                    Database.getInstance(v.getContext()).kayitEkle(vitrKaza);
                }
                // finish only schedules destruction, so onDestroy has not yet released or nulled
                // the player when stop runs on the next line.
                finish();

                mediaPlayer.stop();

            }
        });
        // The three share buttons send the visible text and its source line, joined by a newline,
        // through paylasMesaj.
        iv_btn_send_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paylasMesaj(tv_vh_hadis.getText() + "\n" + tv_vh_hadis_kim.getText());
            }
        });
        iv_btn_send_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paylasMesaj(tv_va_ayet.getText() + "\n" + tv_va_ayet_kim.getText());
            }
        });

        iv_btn_send_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paylasMesaj(tv_ilmihal_baslik.getText() + "\n" + tv_ilmihal_konu.getText());
            }
        });

        // Shows a banner unless ads are removed; otherwise the banner container is unloaded and
        // the iv_ads image is hidden.
        LinearLayout ll_admob = (LinearLayout) findViewById(R.id.ll_admob);
        if (!AdsControl.getInstance(mContext).getRemoveAds()) {
            AdsControl.getInstance(mContext).adLoading(mContext, AdSize.BANNER, ll_admob);
        } else {
            AdsControl.getInstance(mContext).adUnLoading(ll_admob);
            iv_ads.setVisibility(View.GONE);
        }

        // Request code 120 with FLAG_UPDATE_CURRENT reuses one PendingIntent. An alarm set with an
        // equal PendingIntent replaces the earlier one, so repeated launches keep a single
        // schedule: first fire after 1000 × 60 = 60000 ms, then every 900000 ms (15 minutes).
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                120, new Intent(this, SensorRestarterBroadcastReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (alarmManager != null) {
            // Below API 19 setRepeating is exact; from API 19 on, repeating alarms are inexact
            // either way, and setInexactRepeating is used.
            if (Build.VERSION.SDK_INT < 19) {
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + 1000 * 60, 900000L, pendingIntent);
            } else {
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + 1000 * 60, 900000L, pendingIntent);
            }
        }
    }

    /**
     * Plays the sound whose index is stored under setting_tv_ses (deger is the fallback) on the
     * alarm stream. An index outside soundList makes get throw. Any error while preparing or
     * starting is logged and swallowed, leaving the alert silent.
     */
    private void startSound(String setting_tv_ses, int deger) {
        int sesIndex = SettingDB.getInstance(mContext).getSetting(setting_tv_ses, deger).getValue_int();
        Sound sound = soundList.get(sesIndex);
        if (isSong) {
            isSong = false;
            // A download URL of "raw" marks a bundled sound, addressed by its lower-cased name as
            // a resource URI in this package.
            if (sound.getDowlandUrl().equals("raw")) {
                Uri myUri = Uri.parse("android.resource://com.evdetix.app/raw/" + sound.getName().toLowerCase());

                try {
                    mediaPlayer.setDataSource(getApplicationContext(), myUri);
                    // The stream type must be set before prepare; MediaPlayer ignores or rejects
                    // the change once it is prepared.
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (Exception exception) {
                    Log.e("TAG", "startSound: 1" + exception.getLocalizedMessage());
                }
            } else {
                // Any other sound is expected as VaktindeSound/<name>.mp3 in the external cache
                // dir; if that file is absent, nothing plays and no error is logged.
                File vaktindeSound = new File(getApplicationContext().getExternalCacheDir(), "VaktindeSound/" + sound.getName() + ".mp3");
                if (vaktindeSound.exists()) {
                    try {
                        mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(vaktindeSound.getPath()));
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    } catch (Exception e) {
                        Log.e("TAG", "startSound: 2" + e.getLocalizedMessage());
                    }
                }
            }
        }
    }

    /**
     * Maps the ringer mode to 1 = silent, 2 = vibrate, 3 = normal and 0 = anything else.
     */
    private int getSoundMod() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                return 1;
            case AudioManager.RINGER_MODE_VIBRATE:
                return 2;
            case AudioManager.RINGER_MODE_NORMAL:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Fetches reklam.json from the api_reklam base URL and shows up to two banners. A body that
     * fails to decode or parse is caught, leaving the list empty so nothing is shown. Network
     * errors are ignored.
     */
    private void getReklamJson() {
        RequestQueue queue = Volley.newRequestQueue(mContext);
        String url = Utility.getInstance(mContext).getString(R.string.api_reklam) + "reklam.json";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        String othres = "";
                        final List<Reklam> reklamlList = new ArrayList<>();
                        if (!response.equals("")) {

                            try {
                                byte[] bytes = response.getBytes("ISO-8859-1");
                                othres = new String(bytes, "UTF-8");
                                Gson gson = new Gson();
                                reklamlList.addAll(gson.fromJson(othres, new TypeToken<ArrayList<Reklam>>() {
                                }.getType()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (reklamlList != null && reklamlList.size() > 0) {
                                iv_ads.setVisibility(View.VISIBLE);
                                Glide.with(mContext).load(reklamlList.get(0).getImage_url()).into(iv_ads);
                                iv_ads.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(reklamlList.get(0).getSite_url()));
                                        startActivity(intent);
                                    }
                                });
                                // The second banner is shown only when the list holds exactly two
                                // entries; with three or more, only the first is shown.
                                if (reklamlList.size() == 2) {
                                    iv_ads1.setVisibility(View.VISIBLE);
                                    Glide.with(mContext).load(reklamlList.get(1).getImage_url()).into(iv_ads1);
                                    iv_ads1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse(reklamlList.get(1).getSite_url()));
                                            startActivity(intent);
                                        }
                                    });
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        queue.add(stringRequest);
    }

    /**
     * Opens the system share chooser with plain text, titled with the app name.
     */
    private void paylasMesaj(CharSequence text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.app_name)));
    }

    /**
     * Every close path cancels notification 5 first. From Lollipop on, finishAndRemoveTask also
     * removes the task from recents; older versions fall back to a plain finish.
     */
    @Override
    public void finish() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            clearNotLoc(mContext, 5);
            super.finishAndRemoveTask();
        } else {
            clearNotLoc(mContext, 5);
            super.finish();
        }
    }

    /**
     * Undoes what onCreate took: the notification, the player, the wake lock (only if still held)
     * and the keyguard lock. The player is nulled so the left-button null check skips it
     * afterwards.
     */
    @Override
    protected void onDestroy() {
        clearNotLoc(mContext, 5);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mWakelock != null && mWakelock.isHeld()) {
            mWakelock.release();
        }
        if (lock != null) {
            lock.reenableKeyguard();
        }
        super.onDestroy();
    }

    /**
     * Takes the first camera id the system reports. An access failure leaves mCameraId unchanged,
     * and an empty id list makes the array access throw.
     */
    private void getCameraSet() {
        mCameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
        try {
            mCameraId = mCameraManager.getCameraIdList()[0];
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * On a background thread, turns the torch on, sleeps 100 ms and turns it off, 30 times, so it
     * lasts about 30 × 100 ms = 3 s and ends off. Either exception stops the loop early.
     */
    private void switchFlashLight() {
        Thread thread = new Thread() {
            @Override
            public void run() {

                for (int a = 0; a < 30; a++) {
                    try {
                        mCameraManager.setTorchMode(mCameraId, true);
                        Thread.sleep(100);
                        mCameraManager.setTorchMode(mCameraId, false);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * Vakit bildirimini gösterir; ayarlıysa kamera flaşını yakıp söndürür.
     */
    public void sendNotification(final Context context, String message) {
        // setTorchMode exists only from API 23 (M), hence the version check alongside the flash
        // feature test; the flash also needs is_led to be 1.
        if (getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getIntConvertBoolean(SettingDB.getInstance(mContext).getSetting("is_led", 0).getValue_int())){
                getCameraSet();
                switchFlashLight();
            }
        }
        // Tapping the notification reopens this activity.
        Intent intent = new Intent(context, VaktindeActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        // The app name doubles as the channel id; on Android O and later a notification posted to
        // a channel id that was never created is not shown, hence the creation below.
        String CHANNEL_ID = context.getString(R.string.app_name);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_vaktinde)
                .setContentTitle(Utility.getInstance(mContext).getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(null)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists does not duplicate it, so doing this on every
        // alert is harmless; low importance keeps the channel from making its own sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "Vaktinde bildirimi", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(5, notificationBuilder.build());

    }

    /**
     * Cancels by id only; this class always passes 5, matching sendNotification.
     */
    public void clearNotLoc(Context context, int id) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }

    /**
     * Formats the current date as dd.MM.yyyy and returns the first row whose short date is equal,
     * or null when the list has no row for today.
     */
    private Vakit getcurrentVakit(List<Vakit> vakitList) {
        String vakitDate = new SimpleDateFormat("dd.MM.yyyy").format(new Date(System.currentTimeMillis()));
        for (int a = 0; a < vakitList.size(); a++) {
            if (vakitDate.equals(vakitList.get(a).getMiladiTarihKisa()))
                return vakitList.get(a);
        }
        return null;
    }

    /**
     * Finds the current and next time strings for a row, returned under keys simdikiVakit and
     * birSonrakiVakit. The current one is always the entry just before the next one, with index 0
     * wrapping to index 5.
     */
    private Map<String, Object> getHangiVakit(Vakit vakit) {

        Map<String, Object> vakitMap = new HashMap<>();
        String birSonrakiVakit = null;
        String simdikiVakit = null;
        // The order imsak, gunes, ogle, ikindi, aksam, yatsi matters: the next-time index minus
        // one names the current time.
        List<String> smyMinList = new ArrayList<>();
        smyMinList.add(vakit.getImsak());
        smyMinList.add(vakit.getGunes());
        smyMinList.add(vakit.getOgle());
        smyMinList.add(vakit.getIkindi());
        smyMinList.add(vakit.getAksam());
        smyMinList.add(vakit.getYatsi());

        List<MyDateFormat> dateFormatList = new ArrayList<>();

        for (int a = 0; a < smyMinList.size(); a++) {
            MyDateFormat result = farkHesap(smyMinList.get(a));
            dateFormatList.add(result);
            // The first time whose difference has zero day, month and year fields, with any
            // non-zero hour, minute or second, becomes the next time. For example, a match at
            // index 2 (ogle) makes gunes, index 1, the current time.
            if (result.getsDay() == 0 && result.getsMonth() == 0 && result.getsYear() == 0) {
                if (result.getsHour() != 0 || result.getsMinute() != 0 || result.getsSecond() != 0) {
                    birSonrakiVakit = smyMinList.get(a);
                    if (a == 0)
                        simdikiVakit = smyMinList.get(5);
                    else
                        simdikiVakit = smyMinList.get((a - 1));
                    break;
                }
            }
        }
        // After a full pass this drops the yatsi result, so the fallback search below only
        // considers the first five times.
        dateFormatList.remove(dateFormatList.size() - 1);
        // If no entry met the test, the entry with the smallest hour difference among the first
        // five is taken as next, with the same wrap rule for current.
        if (simdikiVakit == null && birSonrakiVakit == null) {
            int minResult = dateFormatList.get(0).getsHour();
            int indexMinResult = 0;
            for (int a = 0; a < dateFormatList.size(); a++) {
                // Strict comparison keeps the earliest index on ties; for example hour differences
                // 3, 1, 1 pick index 1.
                if (minResult > dateFormatList.get(a).getsHour()) {
                    minResult = dateFormatList.get(a).getsHour();
                    indexMinResult = a;
                }
            }
            birSonrakiVakit = smyMinList.get(indexMinResult);
            if (indexMinResult == 0)
                simdikiVakit = smyMinList.get(5);
            else
                simdikiVakit = smyMinList.get(indexMinResult - 1);

        }

        vakitMap.put("simdikiVakit", simdikiVakit);
        vakitMap.put("birSonrakiVakit", birSonrakiVakit);
        Log.e("Vakinde", "simdikiVakit : " + simdikiVakit + " - birSonrakiVakit : " + birSonrakiVakit);
        return vakitMap;
    }

    /**
     * Builds two calendars with the same zeroed date, one at the current time and one at
     * vakitBir's time, and passes both to DateRegulative.getDifference. A null or empty vakitBir
     * counts as 00:00.
     */
    private MyDateFormat farkHesap(String vakitBir) {
        String saatString = "0", dakikaString = "0";

        if (vakitBir != null && !vakitBir.equals("")) {
            // Expects an "HH:mm" string: "05:42" gives hour 5 and minute 42. A non-empty string
            // shorter than five characters makes substring throw, and non-digit hours or minutes
            // make Integer.valueOf throw.
            saatString = vakitBir.substring(0, 2);
            dakikaString = vakitBir.substring(3, 5);

        }
        Calendar cal = Calendar.getInstance();
        // Zeroing year, month and day on both calendars leaves only the time of day to differ
        // between them.
        cal.set(Calendar.YEAR, 0);
        cal.set(Calendar.MONTH, 0);
        cal.set(Calendar.DAY_OF_MONTH, 0);

        Calendar cal2 = Calendar.getInstance();
        cal2.set(Calendar.YEAR, 0);
        cal2.set(Calendar.MONTH, 0);
        cal2.set(Calendar.DAY_OF_MONTH, 0);
        cal2.set(Calendar.HOUR_OF_DAY, Integer.valueOf(saatString));
        cal2.set(Calendar.MINUTE, Integer.valueOf(dakikaString));
        cal2.set(Calendar.SECOND, 0);

        return DateRegulative.getInstance().getDifference(cal2.getTimeInMillis(), cal.getTimeInMillis());
    }

    /**
     * Only 1 maps to true; 0, 2 or any other stored value reads as false.
     */
    private boolean getIntConvertBoolean(int intValue) {
        return intValue == 1 ? true : false;
    }

}
