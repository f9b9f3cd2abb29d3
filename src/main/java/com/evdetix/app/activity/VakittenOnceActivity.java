/*
 * An alarm screen that wakes and unlocks the device, works out which of the day's six times (imsak
 * through yatsı) comes next from a cached table, and counts down to it once a second, closing
 * itself at 00:00. It also shows an ayet, hadis, ilmihal entry and boy and girl names, which are
 * picked at random once per calendar day, plays the sound chosen for the coming time, posts a
 * notification and can blink the camera flash. getHangiVakit must fill simdikiVakit and
 * birSonrakiVakit before the countdown starts and before the content is chosen. The shared
 * MediaPlayer and notification id 4 are used across the methods and are released or cleared in
 * finish and onDestroy. The snooze buttons schedule a broadcast alarm 5, 10 or 15 minutes ahead
 * and close the screen.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.evdetix.app.R;
import com.evdetix.app.ads.AdsControl;
import com.evdetix.app.broadcast.SensorRestarterBroadcastReceiver;
import com.evdetix.app.broadcast.VaktindenOnceBroadcastReceiver;
import com.evdetix.app.constants.Constants;
import com.evdetix.app.data.SettingDB;
import com.evdetix.app.entity.Reklam;
import com.evdetix.app.entity.Sound;
import com.evdetix.app.entity.Vakit;
import com.evdetix.app.entity.json.Ayet;
import com.evdetix.app.entity.json.Hadis;
import com.evdetix.app.entity.json.Ilmihal;
import com.evdetix.app.entity.json.KizErkekIsim;
import com.evdetix.app.net.Utility;
import com.evdetix.app.time.DateRegulative;
import com.evdetix.app.time.MyDateFormat;
import com.google.android.gms.ads.AdSize;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

// Vakitten Önce alarm aktivitisi

public class VakittenOnceActivity extends AppCompatActivity {
    private Context mContext;
    private Vakit currentVakit = null;
    /**
     * Both fields hold "HH:mm" strings that getHangiVakit copies from the day's Vakit.
     * birSonrakiVakit drives the countdown and chooses which content and sound to use. Both stay
     * null when no row for today is found.
     */
    private String simdikiVakit, birSonrakiVakit;
    private TextView tv_vh_hadis, tv_vh_hadis_kim, tv_va_ayet, tv_va_ayet_kim, tv_gelecek_vakit_text, tv_ilmihal_baslik, tv_ilmihal_konu;
    private ImageView iv_ads, iv_ads1;

    private List<Sound> soundList;
    private MediaPlayer mediaPlayer;
    /**
     * Single-use guard so that startSound prepares and starts the shared MediaPlayer at most once
     * for each activity instance.
     */
    private boolean isSong = true;
    /**
     * Each ses_N value is the default index into soundList that is used when no sound has been
     * stored under the matching "tv_ses_N" setting key.
     */
    private int ses_2 = 4;
    private int ses_3 = 4;
    private int ses_5 = 4;
    private int ses_7 = 4;
    private int ses_9 = 4;
    private int ses_11 = 4;

    private CameraManager mCameraManager;
    private String mCameraId;

    private PowerManager.WakeLock wakeLock;
    private KeyguardManager.KeyguardLock keyguardLock;
    /**
     * Kept so that onDestroy can interrupt the per-second countdown loop. Without that, the loop
     * would keep posting UI updates after the activity is gone.
     */
    private Thread countdownThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These flags let the window appear over the lock screen and switch the display on when
        // the alarm opens it from the background.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);


        // Window features have to be requested before setContentView, so this call must stay above
        // the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_vakitten_once);
        mContext = this;

        //region wakerlock - keyguard
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // A full wake lock with ACQUIRE_CAUSES_WAKEUP forces the screen on. It is held until
        // onDestroy releases it.
        wakeLock = powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP, "LocationManagerService");
        wakeLock.acquire();

        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        keyguardLock = keyguardManager.newKeyguardLock("LocationManagerService");
        // The keyguard stays disabled for as long as the screen is alive, and onDestroy re-enables
        // it.
        keyguardLock.disableKeyguard();
        //endregion

        Log.e("Servis", "VakittenOnceActivity başladı");

        iv_ads = (ImageView) findViewById(R.id.iv_ads);
        iv_ads1 = (ImageView) findViewById(R.id.iv_ads1);

        tv_vh_hadis = (TextView) findViewById(R.id.tv_vh_hadis);
        tv_vh_hadis_kim = (TextView) findViewById(R.id.tv_vh_hadis_kim);

        tv_va_ayet = (TextView) findViewById(R.id.tv_va_ayet);
        tv_va_ayet_kim = (TextView) findViewById(R.id.tv_va_ayet_kim);

        tv_gelecek_vakit_text = (TextView) findViewById(R.id.tv_gelecek_vakit_text);
        TextView tv_simdiki_vakit_text = (TextView) findViewById(R.id.tv_simdiki_vakit_text);

        tv_ilmihal_baslik = (TextView) findViewById(R.id.tv_ilmihal_baslik);
        tv_ilmihal_konu = (TextView) findViewById(R.id.tv_ilmihal_konu);

        TextView tv_town = (TextView) findViewById(R.id.tv_town);

        TextView tv_erkek_ismi = (TextView) findViewById(R.id.tv_erkek_ismi);
        TextView tv_erkek_anlami = (TextView) findViewById(R.id.tv_erkek_anlami);

        TextView tv_kiz_ismi = (TextView) findViewById(R.id.tv_kiz_ismi);
        TextView tv_kiz_anlami = (TextView) findViewById(R.id.tv_kiz_anlami);


        // The snooze row stays hidden until iv_back_r makes it visible. Each snooze button
        // schedules the alarm first and then finishes, so the alarm is set even though the screen
        // closes.
        LinearLayout ll_ertele = (LinearLayout) findViewById(R.id.ll_ertele);
        Button btn_ertele_5 = (Button) findViewById(R.id.btn_ertele_5);
        Button btn_ertele_10 = (Button) findViewById(R.id.btn_ertele_10);
        Button btn_ertele_15 = (Button) findViewById(R.id.btn_ertele_15);

        btn_ertele_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAlarmV(5);
                finish();
            }
        });
        btn_ertele_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAlarmV(10);
                finish();
            }
        });
        btn_ertele_15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAlarmV(15);
                finish();
            }
        });


        mediaPlayer = new MediaPlayer();

        final Gson gson = new Gson();
        // The sound catalogue comes from a raw JSON resource. startSound indexes into it with a
        // stored setting value.
        soundList = gson.fromJson(Utility.getInstance(mContext).convertJsonData(getResources().openRawResource(R.raw.sesler)), new TypeToken<ArrayList<Sound>>() {
        }.getType());

        // 1 = sessiz mod
        if (getSoundMod() != 1) {
            // The three short vibrations run on a worker thread so that the 200 ms sleeps between
            // them do not block the UI thread during onCreate.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Vibrator vabratorService = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        if (vabratorService != null) {
                            vabratorService.vibrate(250);
                            Thread.sleep(200);
                            vabratorService.vibrate(250);
                            Thread.sleep(200);
                            vabratorService.vibrate(250);
                            Thread.sleep(200);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        ImageView iv_back_l = (ImageView) findViewById(R.id.iv_back_l);
        ImageView iv_back_r = (ImageView) findViewById(R.id.iv_back_r);
        ImageView iv_btn_send_1 = (ImageView) findViewById(R.id.iv_btn_send_1);
        ImageView iv_btn_send_2 = (ImageView) findViewById(R.id.iv_btn_send_2);
        ImageView iv_btn_send_3 = (ImageView) findViewById(R.id.iv_btn_send_3);

        // The day table is stored as one JSON string under the "vakitler" key. An empty value
        // skips all content setup, and only the ads, the back buttons and the restarter alarm are
        // configured.
        String json = SettingDB.getInstance(mContext).getSetting("vakitler", null).getValue_str();

        if (!json.equals("")) {
            List<Vakit> vakitList = new ArrayList<>();
            try {
                // The bytes are re-read as UTF-8 so that text stored with Latin-1 decoding, such
                // as Turkish letters, becomes readable again before Gson parses it.
                byte[] bytes = json.getBytes("ISO-8859-1");
                json = new String(bytes, "UTF-8");
                vakitList = gson.fromJson(json, new TypeToken<ArrayList<Vakit>>() {
                }.getType());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // A list needs more than one row to be accepted. It is then published to
            // Constants.vakitList for other code to use.
            if (vakitList != null && vakitList.size() > 1) {
                Constants.vakitList = vakitList;

                currentVakit = getcurrentVakit(Constants.vakitList);

                if (currentVakit != null) {
                    getHangiVakit(currentVakit);
                }
            }
        }

        // Everything below depends on a matched row for today and a resolved time. Without them
        // the screen shows no countdown, no content and no notification.
        if (currentVakit != null && simdikiVakit != null) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    // A pass of the loop ends only when an interrupt arrives during the sleep. The
                    // catch then returns, which stops the thread.
                    while (true) {
                        try {
                            while (true) {
                                VakittenOnceActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The remaining time is recomputed from the wall clock on
                                        // every tick instead of being decremented, so the display
                                        // stays right even if ticks are delayed.
                                        MyDateFormat farkZaman = farkHesap(birSonrakiVakit);
                                        String date = DateRegulative.getInstance().getStringFormat(farkZaman);

                                        // Only the first five characters of the formatted
                                        // difference are shown. Reaching "00:00" closes the
                                        // screen, so the alarm dismisses itself when the next time
                                        // arrives.
                                        tv_gelecek_vakit_text.setText(date.substring(0, 5));
                                        if (tv_gelecek_vakit_text.getText().equals("00:00")) {
                                            finish();
                                        }
                                    }
                                });
                                Thread.sleep(1000); //1000 = 1 saniye
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                }
            };
            thread.start();
            countdownThread = thread;

            // The four content lists are loaded from raw JSON on each open and shared through
            // Constants.
            Constants.ayetList = gson.fromJson(Utility.getInstance(mContext).convertJsonData(getResources().openRawResource(R.raw.ayetler_json)), new TypeToken<ArrayList<Ayet>>() {
            }.getType());
            Constants.hadisList = gson.fromJson(Utility.getInstance(mContext).convertJsonData(getResources().openRawResource(R.raw.hadisler_json)), new TypeToken<ArrayList<Hadis>>() {
            }.getType());
            Constants.ilmihalList = gson.fromJson(Utility.getInstance(mContext).convertJsonData(getResources().openRawResource(R.raw.ilmihaller_json)), new TypeToken<ArrayList<Ilmihal>>() {
            }.getType());
            Constants.kizErkekIsimList = gson.fromJson(Utility.getInstance(mContext).convertJsonData(getResources().openRawResource(R.raw.kiz_erkek_json)), new TypeToken<ArrayList<KizErkekIsim>>() {
            }.getType());

            // When the stored date differs from today's row date, new random indices are drawn and
            // saved together with the date. Opening the screen again on the same day therefore
            // shows the same entries. For example, the first open on a new day writes four fresh
            // indices, and later opens that day only read them.
            String onceki_vakit = SettingDB.getInstance(mContext).getSetting("vakitMiladiText", "").getValue_str();
            String yeni_vakit = currentVakit.getMiladiTarihKisa();
            if (!yeni_vakit.equals(onceki_vakit)) {
                SettingDB.getInstance(mContext).duzenle("vakitMiladiText", currentVakit.getMiladiTarihKisa());
                Random rand = new Random();

                SettingDB.getInstance(mContext).duzenle("ayet", rand.nextInt(Constants.ayetList.size()));
                SettingDB.getInstance(mContext).duzenle("hadis", rand.nextInt(Constants.hadisList.size()));
                SettingDB.getInstance(mContext).duzenle("ilmihal", rand.nextInt(Constants.ilmihalList.size()));
                SettingDB.getInstance(mContext).duzenle("kizErkekIsim", rand.nextInt(Constants.kizErkekIsimList.size()));
            }

            // The fallback of 0 applies only before any index has been saved. After that, the
            // value written above is read back.
            int ayet_secili_index = SettingDB.getInstance(mContext).getSetting("ayet", 0).getValue_int();
            int hadis_secili_index = SettingDB.getInstance(mContext).getSetting("hadis", 0).getValue_int();
            int ilmihal_secili_index = SettingDB.getInstance(mContext).getSetting("ilmihal", 0).getValue_int();
            int kiz_erkek_secili_index = SettingDB.getInstance(mContext).getSetting("kizErkekIsim", 0).getValue_int();

            // The branch is chosen by comparing the next time's string with each field of today's
            // row. It selects the ayet and hadis variants and the setting key for the sound. If no
            // field matches, the text views and the sound are left unset.
            if (birSonrakiVakit.equals(currentVakit.getImsak())) {
                //imsak vakti
                tv_va_ayet.setText(Constants.ayetList.get(ayet_secili_index).getSabah());
                tv_va_ayet_kim.setText(Constants.ayetList.get(ayet_secili_index).getSabah_h_ayet() + " ");

                tv_vh_hadis.setText(Constants.hadisList.get(hadis_secili_index).getImsak_hadisi());
                tv_vh_hadis_kim.setText(Constants.hadisList.get(hadis_secili_index).getImsak_muctehidi() + " ");

                // The sound keys are paired with the times as follows: imsak uses tv_ses_3, güneş
                // uses tv_ses_2, öğle uses tv_ses_5, ikindi uses tv_ses_7, akşam uses tv_ses_9 and
                // yatsı uses tv_ses_11.
                startSound("tv_ses_3", ses_3);

            } else if (birSonrakiVakit.equals(currentVakit.getGunes())) {
                //güneş vakti
                tv_va_ayet.setText(Constants.ayetList.get(ayet_secili_index).getGunes());
                tv_va_ayet_kim.setText(Constants.ayetList.get(ayet_secili_index).getGunes_h_ayet() + " ");

                tv_vh_hadis.setText(Constants.hadisList.get(hadis_secili_index).getSabah_hadisi());
                tv_vh_hadis_kim.setText(Constants.hadisList.get(hadis_secili_index).getSabah_muctehidi() + " ");

                startSound("tv_ses_2", ses_2);
            } else if (birSonrakiVakit.equals(currentVakit.getOgle())) {
                //öğle vakti
                tv_va_ayet.setText(Constants.ayetList.get(ayet_secili_index).getOgle());
                tv_va_ayet_kim.setText(Constants.ayetList.get(ayet_secili_index).getOgle_h_ayet() + " ");

                tv_vh_hadis.setText(Constants.hadisList.get(hadis_secili_index).getOglen_hadisi());
                tv_vh_hadis_kim.setText(Constants.hadisList.get(hadis_secili_index).getOglen_muctehidi() + " ");
                startSound("tv_ses_5", ses_5);
            } else if (birSonrakiVakit.equals(currentVakit.getIkindi())) {
                //ikindi vakti
                tv_va_ayet.setText(Constants.ayetList.get(ayet_secili_index).getIkindi());
                tv_va_ayet_kim.setText(Constants.ayetList.get(ayet_secili_index).getIkindi_h_ayet() + " ");

                tv_vh_hadis.setText(Constants.hadisList.get(hadis_secili_index).getIkindi_hadisi());
                tv_vh_hadis_kim.setText(Constants.hadisList.get(hadis_secili_index).getIkindi_muctehidi() + " ");
                startSound("tv_ses_7", ses_7);
            } else if (birSonrakiVakit.equals(currentVakit.getAksam())) {
                //akşam vakti
                tv_va_ayet.setText(Constants.ayetList.get(ayet_secili_index).getAksam());
                tv_va_ayet_kim.setText(Constants.ayetList.get(ayet_secili_index).getAksam_h_ayet() + " ");

                tv_vh_hadis.setText(Constants.hadisList.get(hadis_secili_index).getAksam_hadisi());
                tv_vh_hadis_kim.setText(Constants.hadisList.get(hadis_secili_index).getAksam_muctehidi() + " ");

                startSound("tv_ses_9", ses_9);
            } else if (birSonrakiVakit.equals(currentVakit.getYatsi())) {
                //yatsı vakti
                tv_va_ayet.setText(Constants.ayetList.get(ayet_secili_index).getYatsi());
                tv_va_ayet_kim.setText(Constants.ayetList.get(ayet_secili_index).getYatsi_h_ayet() + " ");

                tv_vh_hadis.setText(Constants.hadisList.get(hadis_secili_index).getYatsi_hadisi());
                tv_vh_hadis_kim.setText(Constants.hadisList.get(hadis_secili_index).getYatsi_muctehidi() + " ");
                startSound("tv_ses_11", ses_11);
            }

            tv_ilmihal_baslik.setText(Constants.ilmihalList.get(ilmihal_secili_index).getBaslik());
            tv_ilmihal_konu.setText(Constants.ilmihalList.get(ilmihal_secili_index).getKonu());

            tv_erkek_ismi.setText(Utility.getInstance(mContext).getString(R.string.boy_name) + " " + Constants.kizErkekIsimList.get(kiz_erkek_secili_index).getErkek_ismi());
            tv_erkek_anlami.setText(Constants.kizErkekIsimList.get(kiz_erkek_secili_index).getErkek_ismi_manasi());

            tv_kiz_ismi.setText(Utility.getInstance(mContext).getString(R.string.girl_name) + " " + Constants.kizErkekIsimList.get(kiz_erkek_secili_index).getKiz_ismi());
            tv_kiz_anlami.setText(Constants.kizErkekIsimList.get(kiz_erkek_secili_index).getKiz_ismi_manasi());

            // The town is read from settings only when the in-memory value is missing or empty.
            // This covers the case where the app process was started by the alarm.
            if (Constants.selectedTown == null || Constants.selectedTown.equals("")) {
                Constants.selectedTown = SettingDB.getInstance(mContext).getSetting("selectedTown", null).getValue_str();
            }

            tv_town.setText(Constants.selectedTown);

            String bildirimText;
            // The notification body reuses the hadis text that the branch above has just set, so
            // it must be read after that branch runs.
            bildirimText = tv_vh_hadis.getText().toString();

            sendNotification(mContext, bildirimText);
        }

        // Stops playback before closing; the player itself is released in onDestroy.
        iv_back_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
                finish();
            }
        });
        // This button does not close the screen. It only reveals the snooze row.
        iv_back_r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_ertele.setVisibility(View.VISIBLE);
            }
        });

        // Each share button sends the visible text and its attribution line, joined by a newline,
        // through the system chooser.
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

        LinearLayout ll_admob = (LinearLayout) findViewById(R.id.ll_admob);
        // When ads have been removed, the banner container is unloaded and the first custom ad
        // image is hidden as well.
        if (!AdsControl.getInstance(mContext).getRemoveAds()) {
            AdsControl.getInstance(mContext).adLoading(mContext, AdSize.BANNER, ll_admob);

        } else {
            AdsControl.getInstance(mContext).adUnLoading(ll_admob);
            iv_ads.setVisibility(View.GONE);
        }

        // Request code 120 with FLAG_UPDATE_CURRENT means that each open replaces the same pending
        // broadcast instead of adding another one. The first delivery comes one minute from now
        // and then repeats about every 15 minutes.
        Intent intent = new Intent(this, SensorRestarterBroadcastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 120, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {

            // setInexactRepeating lets the system batch deliveries on KitKat and later. Older
            // releases get the exact repeating variant.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60, 1000 * 60 * 15, pendingIntent);

            } else {
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60, 1000 * 60 * 15, pendingIntent);
            }
        }
    }

    /**
     * The sound index is read from settings under the given key, falling back to index_sound, and
     * is used to look up soundList. Entries whose download URL is "raw" are played from a bundled
     * resource. Any other entry is played only if a file exists at
     * externalCacheDir/VaktindeSound/<name>.mp3, and otherwise nothing plays.
     */
    private void startSound(String string, int index_sound) {
        int id = SettingDB.getInstance(mContext).getSetting(string, index_sound).getValue_int();
        Sound indexedSound = soundList.get(id);

        // The flag is cleared before any attempt, so a failed prepare or a missing file still uses
        // up the single play allowed for this instance.
        if (isSong) {
            isSong = false;
            if (indexedSound.getDowlandUrl().equals("raw")) {
                // The resource URI is built from the package name and the lower-cased sound name,
                // so the name has to match a raw resource file name.
                Uri uri = Uri.parse("android.resource://com.evdetix.app/raw/" + indexedSound.getName().toLowerCase());
                try {
                    mediaPlayer.setDataSource(getApplicationContext(), uri);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (Exception e) {
                    Log.e("TAG", "startSound: 1" + e.getLocalizedMessage());
                }
            } else {
                // Downloaded sounds are looked up by their exact name, case kept, with an .mp3
                // extension.
                File file = new File(getApplicationContext().getExternalCacheDir(), "VaktindeSound/" + indexedSound.getName() + ".mp3");
                if (file.exists()) {
                    try {
                        mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(file.getPath()));
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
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
     * This method fetches reklam.json from the configured base URL through a fresh Volley queue.
     * Up to two entries fill iv_ads and iv_ads1, each of which opens its site URL in a viewer when
     * tapped. Network errors are ignored.
     */
    private void getReklamJson() {
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, Utility.getInstance(mContext).getString(R.string.api_reklam) + "reklam.json",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        List<Reklam> reklamList = new ArrayList<Reklam>();
                        // An empty body, or a body that fails to parse, leaves both ad images
                        // untouched.
                        if (!response.equals("")) {
                            try {
                                byte[] bytes = response.getBytes("ISO-8859-1");
                                response = new String(bytes, "UTF-8");
                                Gson gson = new Gson();
                                reklamList = gson.fromJson(response, new TypeToken<ArrayList<Reklam>>() {
                                }.getType());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (reklamList != null && reklamList.size() > 0) {
                                iv_ads.setVisibility(View.VISIBLE);
                                Glide
                                        .with(mContext)
                                        .load(reklamList.get(0).getImage_url())
                                        .into(iv_ads);
                                final List<Reklam> finalReklamList = reklamList;
                                iv_ads.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(finalReklamList.get(0).getSite_url()));
                                        startActivity(intent);
                                    }
                                });
                                // The second slot is filled only when exactly two entries come
                                // back. Three or more entries still show just the first one.
                                if (reklamList.size() == 2) {
                                    iv_ads1.setVisibility(View.VISIBLE);
                                    Glide
                                            .with(mContext)
                                            .load(reklamList.get(1).getImage_url())
                                            .into(iv_ads1);
                                    iv_ads1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse(finalReklamList.get(1).getSite_url()));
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
        requestQueue.add(stringRequest);
    }

    /**
     * The chooser title is the app name, and the text is sent as plain text under EXTRA_TEXT.
     */
    private void paylasMesaj(CharSequence messageBody) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, messageBody);
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.app_name)));
    }

    // 1 = sessiz, 2 = titreşim, 3 = normal, 0 = bilinmeyen
    private int getSoundMod() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int currentSoundMod = am.getRingerMode();

        switch (currentSoundMod) {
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

    @Override
    public void finish() {
        // On Lollipop and later, finishAndRemoveTask also drops the task from the recents list.
        // Both paths clear notification id 4 first, which is the id sendNotification posts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            clearNotLoc(mContext, 4);
            super.finishAndRemoveTask();
        } else {
            clearNotLoc(mContext, 4);
            super.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The order of cleanup matters. The countdown thread is interrupted so it stops touching
        // views. The wake lock is released only if it is held, because releasing an unheld lock
        // throws. The player is nulled so that later stop calls are skipped.
        clearNotLoc(mContext, 4);
        if (countdownThread != null) {
            countdownThread.interrupt();
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * getCameraSet must run before switchFlashLight, because it fills mCameraId with the first
     * camera the system lists.
     */
    private void getCameraSet() {
        mCameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            mCameraId = mCameraManager.getCameraIdList()[0];
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * The flash is toggled 30 times on a worker thread, with the torch on for 100 ms and then
     * switched off at once. Any camera error or interrupt leaves the loop through the break after
     * the catches.
     */
    private void switchFlashLight() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                int i = 0;
                while (i < 30) {
                    try {
                        mCameraManager.setTorchMode(mCameraId, true);
                        Thread.sleep(100);
                        mCameraManager.setTorchMode(mCameraId, false);
                        i++;
                        continue;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        };
        thread.start();
    }

    /**
     * The flash blink runs only when the device reports a flash, the API level is 23 or higher
     * (which setTorchMode needs), and the "is_led" setting is stored as 1. The notification
     * reopens this activity when tapped and is posted under id 4, the same id that finish and
     * onDestroy cancel.
     */
    public void sendNotification(Context context, String bildirimText) {
        if (getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getIntConvertBoolean(SettingDB.getInstance(mContext).getSetting("is_led", 0).getValue_int())) {
                getCameraSet();
                switchFlashLight();
            }
        }

        //Vakitten önce ActivITY açılması sağlanıyor burada
        Intent rsvp = new Intent(context, VakittenOnceActivity.class);
        // Request code 0 with no flags reuses any matching pending intent unchanged.
        PendingIntent bubbleIntent = PendingIntent.getActivity(context, 0, rsvp, 0);


        // The app name string doubles as the channel id, so the builder and the channel created
        // below must use the same value.
        String channelId = context.getString(R.string.app_name);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(R.drawable.ic_stat_vaktinde)
                        .setContentTitle(Utility.getInstance(mContext).getString(R.string.app_name))
                        .setContentText(bildirimText)
                        .setAutoCancel(true)
                        .setSound(null)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(bildirimText))
                        .setDefaults(Notification.DEFAULT_VIBRATE)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setContentIntent(bubbleIntent);
        // Create a notification and set the notification channel.
        Notification notification = builder.build();

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android O and later a notification is dropped unless its channel exists, so the
        // channel is created, or re-registered, before notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Create a notification channel
            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                    "Vakitten önce bildirim", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);

        }
        // Show the notification
        notificationManager.notify(4, notification);
    }

    public void clearNotLoc(Context context, int notify_id) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notify_id);
    }

    /**
     * Today's date is formatted as dd.MM.yyyy and compared with each row's short Gregorian date.
     * The first match is returned, and null is returned when today is not in the table.
     */
    private Vakit getcurrentVakit(List<Vakit> vakitList) {
        Vakit retVakit;
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        String todayDate = sdf.format(new Date(System.currentTimeMillis()));

        for (int i = 0; i < vakitList.size(); i++) {
            if (todayDate.equals(vakitList.get(i).getMiladiTarihKisa())) {
                retVakit = vakitList.get(i);
                return retVakit;
            }
        }
        return null;
    }

    /**
     * The six times are listed in order from imsak to yatsı, and the time-of-day difference to
     * each one is computed. The first entry whose difference has zero day, month and year parts
     * but a nonzero hour, minute or second part becomes the next time. The entry before it becomes
     * the current time, and imsak wraps around to yatsı at index 5.
     */
    private void getHangiVakit(Vakit vakit) {
        simdikiVakit = null;
        birSonrakiVakit = null;

        List<String> vakitler = new ArrayList<String>();
        vakitler.add(vakit.getImsak());
        vakitler.add(vakit.getGunes());
        vakitler.add(vakit.getOgle());
        vakitler.add(vakit.getIkindi());
        vakitler.add(vakit.getAksam());
        vakitler.add(vakit.getYatsi());

        List<MyDateFormat> farkZamanList = new ArrayList<MyDateFormat>();

        for (int i = 0; i < vakitler.size(); i++) {
            MyDateFormat myDateFormat = farkHesap(vakitler.get(i));
            farkZamanList.add(myDateFormat);
            // For example, if the difference to öğle (i = 2) is the first to pass this test,
            // birSonrakiVakit becomes öğle and simdikiVakit becomes güneş.
            if ((myDateFormat.getsDay() == 0 && myDateFormat.getsMonth() == 0 && myDateFormat.getsYear() == 0) && (myDateFormat.getsHour() != 0 || myDateFormat.getsMinute() != 0 || myDateFormat.getsSecond() != 0)) {
                birSonrakiVakit = vakitler.get(i);
                if (i == 0) {
                    simdikiVakit = vakitler.get(5);
                } else {
                    simdikiVakit = vakitler.get(i - 1);
                }
                break;
            }
        }

        // When no entry passes the test, the entry with the smallest hour part is used. Because
        // the comparison is strict, ties keep the earliest index.
        if (simdikiVakit == null && birSonrakiVakit == null) {
            int min = farkZamanList.get(0).getsHour();
            int whichIndex = 0;

            for (int i = 0; i < farkZamanList.size(); i++) {
                if (min > farkZamanList.get(i).getsHour()) {
                    min = farkZamanList.get(i).getsHour();
                    whichIndex = i;
                }
            }
            birSonrakiVakit = vakitler.get(whichIndex);
            if (whichIndex == 0) {
                simdikiVakit = vakitler.get(5);
            } else {
                simdikiVakit = vakitler.get(whichIndex - 1);
            }
        }

        Log.e("VakindenÖnce", "simdikiVakit" + " : " + simdikiVakit + " --- " + "birSonrakiVakit" + " : " + birSonrakiVakit);
    }

    /**
     * Both calendars take the current instant and then get the same zeroed year, month and date,
     * so the difference only reflects the time of day. The end calendar has its hour and minute
     * set from the string and its seconds zeroed.
     */
    private MyDateFormat farkHesap(String vakit) {
        String saat = "0";
        String dakika = "0";

        // The string is assumed to be in "HH:mm" form. For example, "13:05" gives an hour of "13"
        // and a minute of "05". A null or empty value is treated as 00:00.
        if (vakit != null && !vakit.equals("")) {
            saat = vakit.substring(0, 2);
            dakika = vakit.substring(3, 5);
        }
        // Start date
        Calendar startDate = Calendar.getInstance();
        startDate.set(Calendar.YEAR, 0);
        startDate.set(Calendar.MONTH, 0);
        startDate.set(Calendar.DATE, 0);

        // End date
        Calendar endDate = Calendar.getInstance();
        endDate.set(Calendar.YEAR, 0);
        endDate.set(Calendar.MONTH, 0);
        endDate.set(Calendar.DATE, 0);
        endDate.set(Calendar.HOUR_OF_DAY, Integer.valueOf(saat));
        endDate.set(Calendar.MINUTE, Integer.valueOf(dakika));
        endDate.set(Calendar.SECOND, 0);
        return DateRegulative.getInstance().getDifference(endDate.getTimeInMillis(), startDate.getTimeInMillis());
    }

    /**
     * The current playback is stopped, then the current time plus butonDakika minutes is computed
     * with seconds and milliseconds zeroed, and a broadcast is scheduled for that moment.
     */
    private void setAlarmV(int butonDakika) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }

        SimpleDateFormat df = new SimpleDateFormat("dd:MM:yyyy / HH:mm:ss");

        // Create a Calendar to get the correct current time
        Calendar c = Calendar.getInstance();

        int minute = c.get(Calendar.MINUTE);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // The minute rollover is handled by hand, and since the largest button adds 15 minutes, at
        // most one hour is carried. For example, 23:57 plus 5 gives 62, which becomes 00:02 on the
        // next day. 14:50 plus 10 gives 60, which becomes 15:00.
        int butonTemp = minute + butonDakika;

        if (butonTemp > 59) {
            int yeniDakika = butonTemp - 60;
            if (hour != 23) {
                c.set(Calendar.HOUR_OF_DAY, hour + 1);
            } else {
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
            c.set(Calendar.MINUTE, yeniDakika);
        } else {
            c.set(Calendar.MINUTE, butonTemp);
        }

        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        // Get a reference to the AlarmManager
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        // Create a new PendingIntent and add it to the AlarmManager
        Intent intent = new Intent(this, VaktindenOnceBroadcastReceiver.class);
        // Request code 99 with FLAG_CANCEL_CURRENT replaces any earlier pending snooze, so only
        // the latest snooze stays scheduled.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 99, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        if (alarmManager != null) {
            // setExactAndAllowWhileIdle still fires in Doze on API 23 and later. KitKat and later
            // get a 500 ms window, and older releases fall back to a daily repeating alarm.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setWindow(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), 500, pendingIntent);

            } else {
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

            }
            Toast.makeText(mContext, butonDakika + " " + Utility.getInstance(mContext).getString(R.string.toast_vaktinde_once_1), Toast.LENGTH_SHORT).show();

            Log.e("Alarmlar kuruldu : ", df.format(c.getTime()) + " " + butonDakika);
        }
    }

    /**
     * Settings store flags as integers, and only the value 1 counts as true.
     */
    private boolean getIntConvertBoolean(int integer) {
        return integer == 1;
    }
}
