/*
 * Runs the app's home screen: it shows today's prayer times for the chosen town, a live countdown
 * to the next time, and a bottom sheet with a week of times and daily content. On start it loads
 * saved settings into the static Constants holder, seeds the zikir table once, and either sends
 * the user to the setup screen or loads the time list from the settings store or the network. It
 * then starts a background service and schedules a repeating restart broadcast. setVakitler starts
 * a thread that, every 900 ms, posts a UI update which picks today's row, calls getHangiVakit to
 * find the current and next times, and updates the countdown and its ring. The fields
 * simdikiVakit, birSonrakiVakit, birSonrakiVakitText, currentVakit and currentVakitRow are written
 * by that update and read by setProgresBar, setBottomMenu and the table builder.
 */
package com.evdetix.app.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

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
import com.evdetix.app.data.SettingDB;
import com.evdetix.app.data.ZikirlerDB;
import com.evdetix.app.entity.Setting;
import com.evdetix.app.entity.Vakit;
import com.evdetix.app.entity.json.Ayet;
import com.evdetix.app.entity.json.Hadis;
import com.evdetix.app.entity.json.Ilmihal;
import com.evdetix.app.entity.json.KizErkekIsim;
import com.evdetix.app.entity.json.Zikir;
import com.evdetix.app.fragment.ayarlar.SecilenYerdenSapmaFragment;
import com.evdetix.app.net.Utility;
import com.evdetix.app.net.VakitUpdate;
import com.evdetix.app.servis.MyService;
import com.evdetix.app.time.DateRegulative;
import com.evdetix.app.time.MyDateFormat;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.onesignal.OneSignal;
import com.ramotion.foldingcell.FoldingCell;
import com.skyhope.showmoretextview.ShowMoreTextView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Implements the drawer's item callback, but the drawer rows used here have their own click
 * listeners set in onCreate, so the callback only closes the drawer.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Log tag taken from the class's simple name.
     */
    private final String TAG = MainActivity.class.getSimpleName();
    private DrawerLayout drawer;
    /**
     * Time rows parsed from the stored JSON or from the network response; they are copied into
     * Constants.vakitList only when more than one row was parsed.
     */
    private List<Vakit> vakitList = new ArrayList<>();
    /**
     * Three rings in the bottom sheet: cpb_yil shows the month of the year out of 12, cpb_ay the
     * day of the month, and cpb_gun the day of the year out of 365.
     */
    private CircularProgressIndicator cpb_ay;
    private CircularProgressIndicator cpb_gun;
    private CircularProgressIndicator cpb_yil;
    /**
     * These formatters are built in onCreate with the app-language locale: onlyDay gives the
     * weekday name, onlyMount the month name, and formatterShowMount a day, month-name and year
     * string.
     */
    private SimpleDateFormat onlyDay;
    private SimpleDateFormat onlyMount;
    private SimpleDateFormat formatterShowMount;
    /**
     * Today's row, replaced on every tick by getcurrentVakit; it is null until a list is loaded or
     * when today's date is not in the list, and the compass link and the bottom sheet check it for
     * null before use.
     */
    private Vakit currentVakit = null;
    /**
     * The ticker thread started by setVakitler; it is interrupted before a new one starts and in
     * onDestroy, so at most one thread posts UI updates at a time.
     */
    private Thread mainThread;
    /**
     * Volley queue created lazily by getVakitler and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    /**
     * Offset of the next data row that getTextView fills, counted from currentVakitRow; tabloYukle
     * resets it to 0 after building the table, so each rebuild starts again at today.
     */
    private int counter = 0;
    /**
     * Index of today's row in Constants.vakitList, set by getcurrentVakit and used as the first
     * row of the weekly table; it keeps its old value when today is not found.
     */
    private int currentVakitRow;
    /**
     * Warning threshold in minutes for the countdown; it defaults to 45 and is reloaded from the
     * "kerahat_time" setting each time setVakitler runs.
     */
    private int kerehat_dk = 45;
    /**
     * "HH:mm" value of the time whose period is in progress, set by getHangiVakit; the highlight
     * code compares it by string equality with the row's six times.
     */
    private String simdikiVakit;
    /**
     * "HH:mm" value of the next time; the countdown is measured up to it.
     */
    private String birSonrakiVakit;
    /**
     * Label for the countdown; setProgresBar switches on its exact text, so the labels in
     * getHangiVakit and the case strings there must stay identical.
     */
    private String birSonrakiVakitText;
    /**
     * Countdown text from DateRegulative; setProgresBar reads hours from characters 0-2 and
     * minutes from 3-5, so it must start in "HH:mm" form.
     */
    private String sTextFarkSaat;

    /**
     * Set to this activity in onCreate; every SettingDB and Utility call uses it, and onCreate
     * always runs before onStart and onResume, so those callbacks can rely on it.
     */
    private Context mContext;

    /**
     * Main-screen labels for today's six times, filled on every tick.
     */
    private TextView tv_imsak;
    private TextView tv_gunes;
    private TextView tv_oglen;
    private TextView tv_ikindi;
    private TextView tv_aksam;
    private TextView tv_yatsi;
    /**
     * The town name is padded with three spaces and sized by its length on each tick.
     */
    private TextView tv_selected_il;
    private TextView tv_kalan_text;
    private TextView tv_kalan_saat;
    private TextView tv_vh_hadis;
    private TextView tv_va_ayet;
    private TextView tv_va_ayet_kim;
    private TextView tv_vh_hadis_kim;
    private TextView tv_hicri_tarih;
    /**
     * Tapping this asks for confirmation and then opens the location picker.
     */
    private ImageView iv_new_town;
    private TextView tv_current_saat;
    private TextView tv_current_gun;
    /**
     * Frames behind the six main-screen times; getHangiVakit gives the one for the current period
     * a distinct background.
     */
    private FrameLayout fl_imsak;
    private FrameLayout fl_gunes;
    private FrameLayout fl_ogle;
    private FrameLayout fl_ikindi;
    private FrameLayout fl_aksam;
    private FrameLayout fl_yatsi;
    /**
     * Weekly table in the bottom sheet: one header row and seven data rows, rebuilt by tabloYukle.
     */
    private TableLayout table_vakitler;
    private TextView tv_guncel_day;
    private TextView tv_guncel_date;
    private TextView tv_imsak_baslik;
    private TextView tv_gunes_baslik;
    private TextView tv_oglen_baslik;
    private TextView tv_ikindi_baslik;
    private TextView tv_aksam_baslik;
    private TextView tv_yatsi_baslik;
    private ImageView iv_imsak_baslik;
    private ImageView iv_gunes_baslik;
    private ImageView iv_oglen_baslik;
    private ImageView iv_ikindi_baslik;
    private ImageView iv_aksam_baslik;
    private ImageView iv_yatsi_baslik;
    /**
     * Bottom-sheet copies of today's six times, with heading texts and icons that setBottomMenu
     * colours by the current period.
     */
    private TextView tv_imsak_;
    private TextView tv_gunes_;
    private TextView tv_oglen_;
    private TextView tv_ikindi_;
    private TextView tv_aksam_;
    private TextView tv_yatsi_;
    /**
     * Numbers beside the rings: tv_yil shows the month number, tv_ay the day of the month and
     * tv_gun the days left out of 365.
     */
    private TextView tv_gun;
    private TextView tv_ay;
    private TextView tv_yil;
    private TextView tv_ilmihal_baslik;
    private ShowMoreTextView tv_ilmihal_konu;
    private TextView tv_erkek_ismi;
    private TextView tv_erkek_anlami;
    private TextView tv_kiz_ismi;
    private TextView tv_kiz_anlami;
    private ImageView iv_menu_button;
    private ImageView iw_icon;
    /**
     * Shown only while setProgresColor finds the remaining or elapsed time below the threshold.
     */
    private TextView tv_kerahat_text;
    private ImageView iv_open_alt_menu;
    /**
     * Folding card in the bottom sheet that opens and closes when tapped.
     */
    private FoldingCell fc;
    private ImageView iv_ads;
    /**
     * Share buttons for the hadith, the verse and the ilmihal text shown in the bottom sheet.
     */
    private ImageView iv_btn_send_1;
    private ImageView iv_btn_send_2;
    private ImageView iv_btn_send_3;
    /**
     * Countdown ring; getHangiVakit sets its maximum to the length of the current period in
     * seconds and setProgresBar sets its progress to the remaining seconds.
     */
    private CircularProgressIndicator circular_progress;


    /**
     * Called each time the screen becomes visible: it reloads the location settings, seeds zikirs
     * on the first run, and then takes either the setup path or the normal path that loads times,
     * requests permissions, starts the service and loads the bundled content lists.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.e(TAG, "Start");
        // The flag is read here but tested below, after the zikir seeding, so seeding happens even
        // on the run that goes to the setup screen.
        Setting firstOpen = SettingDB.getInstance(mContext).getSetting("firstOpen", 1);
        Setting zikirler = SettingDB.getInstance(mContext).getSetting("zikir_1", 1);
        // May be null when no time list has been saved yet; that null is what sends the code to
        // the network fetch below.
        String vakitler_string = SettingDB.getInstance(mContext).getSetting("vakitler", null).getValue_str();
        // The selected country, city and town are copied into static Constants fields, where other
        // screens and this class's ticker read them.
        Constants.selectedCountry = SettingDB.getInstance(mContext).getSetting("selectedCountry", null).getValue_str();
        Constants.selectedCountryCod = SettingDB.getInstance(mContext).getSetting("selectedCountryCod", null).getValue_str();
        Constants.selectedCity = SettingDB.getInstance(mContext).getSetting("selectedCity", null).getValue_str();
        Constants.selectedCityCod = SettingDB.getInstance(mContext).getSetting("selectedCityCod", null).getValue_str();
        Constants.selectedTown = SettingDB.getInstance(mContext).getSetting("selectedTown", null).getValue_str();
        Constants.selectedTownCod = SettingDB.getInstance(mContext).getSetting("selectedTownCod", null).getValue_str();
        // Seeding runs only while the "zikir_1" flag is 1; it sets the flag to 0 afterwards, so
        // the bundled list is copied in once.
        if (zikirler.getValue_int() == 1) {

            // Every seeded row gets the current time in this pattern, with hour first and date
            // after the slash.
            SimpleDateFormat Date_Format_date = new SimpleDateFormat("HH:mm:ss / dd.MM.yyyy");

            Gson gsonZikirler = new Gson();
            // Parses the bundled zikir JSON resource into a list through Gson and a TypeToken so
            // the element type is kept.
            List<Zikir> all_zikir = gsonZikirler.fromJson(
                    Utility.getInstance(mContext).convertJsonData(
                            getResources().openRawResource(R.raw.zikirler_json)),
                    new TypeToken<ArrayList<Zikir>>() {
                    }.getType());
            // The table is cleared first, so a repeated seed replaces the rows instead of adding
            // duplicates.
            ZikirlerDB.getInstance(mContext).sil();

            // Each row is stamped with the current time and given type 1 before insertion.
            for (Zikir zikir : all_zikir) {
                zikir.setDate(Date_Format_date.format(new Date(System.currentTimeMillis())));
                zikir.setTur(1);
                ZikirlerDB.getInstance(mContext).kayitEkle(zikir);
            }
            // Clearing the flag here makes the seed run once; if insertion throws before this
            // line, the flag stays 1 and seeding repeats on the next start.
            SettingDB.getInstance(mContext).duzenle("zikir_1", 0);

        }
        // A first run or a missing town code sends the user to the setup screen, and nothing else
        // in this method runs on that pass.
        if (firstOpen.getValue_int() == 1 || Constants.selectedTownCod == null) {
            Intent intentBeginning = new Intent(mContext, BeginningActivity.class);
            startActivity(intentBeginning);
        } else {
            // With nothing saved, the network is asked only when no list is already in Constants
            // from earlier in this process, so returning to this screen does not refetch.
            if (vakitler_string == null) {
                // The URL is the town endpoint string resource followed by the town code.
                if (Constants.vakitList == null) {
                    getVakitler(Utility.getInstance(mContext).getString(R.string.api_town) + Constants.selectedTownCod);
                }
            } else {
                try {
                    // The stored text is turned back into its bytes as ISO-8859-1 and decoded as
                    // UTF-8; this restores text whose UTF-8 bytes were read as single-byte
                    // characters, for example the two bytes of "ö" that show as two Latin-1
                    // characters.
                    byte[] ptext = vakitler_string.getBytes("ISO-8859-1");
                    vakitler_string = new String(ptext, "UTF-8");

                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<Vakit>>() {
                    }.getType();
                    // Gson reads the repaired text as a list of Vakit rows.
                    vakitList = gson.fromJson(vakitler_string, listType);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // Lists with zero or one row are ignored here, so neither Constants nor the ticker
                // changes.
                if (vakitList != null && vakitList.size() > 1) {
                    Constants.vakitList = vakitList;
                    setVakitler();
                }
            }

            // From API 23 on: when the overlay permission is already granted, the
            // battery-optimization prompt is shown; when it is not, the overlay settings screen is
            // opened for this package.
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.canDrawOverlays(MainActivity.this)) {
                    checkOptimization();
                }
                if (!Settings.canDrawOverlays(this)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getApplicationContext().getPackageName()));
                    startActivityForResult(intent, 0);
                }
            }


            // The service is started only when VakitUpdate reports it is not running; from Android
            // O on it must be started with startForegroundService.
            Intent startIntent = new Intent(mContext, MyService.class);
            if (!VakitUpdate.getInstance(mContext).servisCalisiyormu()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mContext.startForegroundService(startIntent);
                } else {
                    mContext.startService(startIntent);
                }
            }
            VakitUpdate.getInstance(mContext).setVakitlerUpdate();
            // The restart receiver is scheduled through a PendingIntent with request code 120 and
            // FLAG_UPDATE_CURRENT, so each start reuses the same PendingIntent and AlarmManager
            // replaces the earlier alarm instead of adding one.
            Intent intent = new Intent(this, SensorRestarterBroadcastReceiver.class);
            PendingIntent broadcast = PendingIntent.getBroadcast(this, 120, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // First delivery is 60,000 ms from now, then every 15 × 60 × 1000 = 900,000 ms; before
            // API 19 the repeat is exact, from 19 on it is inexact and the system may batch it.
            if (alarmManager != null) {
                if (Build.VERSION.SDK_INT < 19) {
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60 * 1000, 15 * 60 * 1000, broadcast);
                } else {
                    alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60 * 1000, 15 * 60 * 1000, broadcast);
                }
            }
            // ReklamDurumu
            if (Utility.getInstance(mContext).internetErisimi()) {
                // Ad state is refreshed only when a connection is available; otherwise a toast
                // tells the user.
                AdsControl.getInstance(mContext).setAdsRemove();
            } else
                Toast.makeText(mContext, Utility.getInstance(mContext).getString(R.string.toast_bengin_3), Toast.LENGTH_LONG).show();

            // The four bundled content lists are reloaded into Constants on each normal start;
            // setBottomMenu picks random indices from them, so each must be loaded and non-empty
            // before the bottom sheet is filled.
            Gson gsonAyetler = new Gson();
            Constants.ayetList = gsonAyetler.fromJson(
                    Utility.getInstance(mContext).convertJsonData(
                            getResources().openRawResource(R.raw.ayetler_json)),
                    new TypeToken<ArrayList<Ayet>>() {
                    }.getType());

            Gson gsonHadisler = new Gson();
            Constants.hadisList = gsonHadisler.fromJson(
                    Utility.getInstance(mContext).convertJsonData(
                            getResources().openRawResource(R.raw.hadisler_json)),
                    new TypeToken<ArrayList<Hadis>>() {
                    }.getType());


            Gson gsonIlmihal = new Gson();
            Constants.ilmihalList = gsonIlmihal.fromJson(
                    Utility.getInstance(mContext).convertJsonData(
                            getResources().openRawResource(R.raw.ilmihaller_json)),
                    new TypeToken<ArrayList<Ilmihal>>() {
                    }.getType());

            Gson gsonErkekKizIsim = new Gson();
            Constants.kizErkekIsimList = gsonErkekKizIsim.fromJson(
                    Utility.getInstance(mContext).convertJsonData(
                            getResources().openRawResource(R.raw.kiz_erkek_json)),
                    new TypeToken<ArrayList<KizErkekIsim>>() {
                    }.getType());
        }
    }

    /**
     * Opens the system prompt to exempt this package from battery optimization unless it is
     * already exempt; if no activity handles that prompt, the error is logged and nothing else
     * happens.
     */
    private void checkOptimization() {
        try {
            String str_package_name = getPackageName();
            PowerManager pm_main = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            if (pm_main != null) {
                if (!pm_main.isIgnoringBatteryOptimizations(str_package_name)) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                    startActivity(intent);
                }
            }
        } catch (ActivityNotFoundException e) {
            // Logs the localized message of the missing-activity error under a fixed tag.
            Log.e("HATA", e.getLocalizedMessage());
        }
    }

    /**
     * Sets the layout, builds the locale-aware formatters, starts push setup, finds all views and
     * wires every click listener; no data is loaded here, as that happens in onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must be assigned before the first Utility or AdsControl call below, since all of them
        // take this context.
        mContext = MainActivity.this;


        // Starts loading the interstitial ad through AdsControl.
        AdsControl.getInstance(mContext).adsGecisLoading();
        // The locale is built from the language code that Utility returns for the app_language
        // string, so weekday and month names follow the app's language rather than the device's.
        Locale locale = new Locale(Utility.getInstance(mContext).getLanguageCod(
                Utility.getInstance(mContext).getString(R.string.app_language)));
        onlyDay = new SimpleDateFormat("EEEE", locale);
        onlyMount = new SimpleDateFormat("MMMM", locale);
        formatterShowMount = new SimpleDateFormat("dd MMMM yyyy", locale);
        // Subscribes this device to the "Public" messaging topic; only success is logged, and
        // failures are ignored.
        FirebaseMessaging.getInstance().subscribeToTopic("Public")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.d("Mesaj", "Genel konuşma başlığına abone olundu.");
                        }
                    }
                });
        // OneSignal shows notifications that arrive while the app is in front as normal
        // notifications, and unsubscribes when the user turns notifications off.
        OneSignal.startInit(this).inFocusDisplaying
                (OneSignal.OSInFocusDisplayOption.Notification).
                unsubscribeWhenNotificationsAreDisabled(true).init();

        iv_menu_button = findViewById(R.id.iv_menu_button);

        iv_open_alt_menu = findViewById(R.id.iv_open_alt_menu);//Daha fazla vakit
        iv_new_town = findViewById(R.id.iv_new_town);
        drawer = findViewById(R.id.drawer_layout);
        tv_kerahat_text = findViewById(R.id.tv_kerahat_text);
        tv_imsak = findViewById(R.id.tv_imsak);
        tv_gunes = findViewById(R.id.tv_gunes);
        tv_oglen = findViewById(R.id.tv_oglen);
        tv_ikindi = findViewById(R.id.tv_ikindi);
        tv_aksam = findViewById(R.id.tv_aksam);
        tv_yatsi = findViewById(R.id.tv_yatsi);
        iw_icon = findViewById(R.id.iw_icon);
        tv_current_saat = findViewById(R.id.tv_current_saat);
        tv_current_gun = findViewById(R.id.tv_current_gun);
        tv_selected_il = findViewById(R.id.tv_selected_il);
        tv_kalan_text = findViewById(R.id.tv_kalan_text);
        tv_kalan_saat = findViewById(R.id.tv_kalan_saat);
        tv_hicri_tarih = findViewById(R.id.tv_hicri_tarih);

        // The six frames behind the main-screen times; getHangiVakit switches their backgrounds on
        // every tick.
        fl_imsak = (FrameLayout) findViewById(R.id.fl_imsak);
        fl_gunes = (FrameLayout) findViewById(R.id.fl_gunes);
        fl_ogle = (FrameLayout) findViewById(R.id.fl_ogle);
        fl_ikindi = (FrameLayout) findViewById(R.id.fl_ikindi);
        fl_aksam = (FrameLayout) findViewById(R.id.fl_aksam);
        fl_yatsi = (FrameLayout) findViewById(R.id.fl_yatsi);

        // Asks before changing the location: Yes opens NewKonumActivity and No only closes the
        // dialog.
        iv_new_town.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(
                        mContext, R.style.AlertDialogTheme);
                final String dialog_title = getResources().getString(R.string.app_name);
                dialog.setTitle(dialog_title);
                dialog.setMessage(Utility.getInstance(mContext).getString(R.string.diaol_1));
                dialog.setIcon(R.drawable.web_hi_res_512);
                dialog.setPositiveButton(Utility.getInstance(mContext).getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int which) {
                                Intent intent = new Intent(MainActivity.this, NewKonumActivity.class);
                                startActivity(intent);
                            }
                        });
                dialog.setNegativeButton(Utility.getInstance(mContext).getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int which) {

                            }
                        });
                dialog.show();
            }
        });

        // Countdown ring on the main screen.
        circular_progress = (CircularProgressIndicator) findViewById(R.id.circular_progress);

        NavigationView navigationView = findViewById(R.id.nav_view);
        // The views below are looked up inside the navigation view, since they live in its layout.
        navigationView.setNavigationItemSelectedListener(this);
        TextView tv_not_ayarlar = navigationView.findViewById(R.id.tv_not_ayarlar);
        TextView tv_not_kazalar = navigationView.findViewById(R.id.tv_not_kazalar);
        TextView tv_not_kible_pusula = navigationView.findViewById(R.id.tv_not_kible_pusula);
        TextView tv_not_esmaul_husna = navigationView.findViewById(R.id.tv_not_esmaul_husna);
        TextView tv_not_tesbihat = navigationView.findViewById(R.id.tv_not_tesbihat);
        TextView tv_not_iletisim = navigationView.findViewById(R.id.tv_not_iletisim);
        TextView tv_not_imsakiye = navigationView.findViewById(R.id.tv_not_imsakiye);
        TextView tv_not_zikirler = navigationView.findViewById(R.id.tv_not_zikirler);
        TextView tv_not_yakin_camiler = navigationView.findViewById(R.id.tv_not_yakin_camiler);
        TextView tv_not_dua_kardesligi = navigationView.findViewById(R.id.tv_not_dua_kardesligi);
        TextView tv_not_dini_gunler = navigationView.findViewById(R.id.tv_not_dini_gunler);
        TextView tv_not_kabe_canli = navigationView.findViewById(R.id.tv_not_kabe_canli);
        TextView tv_not_dini_radio = navigationView.findViewById(R.id.tv_not_dini_radio);
        TextView tv_not_dualar = navigationView.findViewById(R.id.tv_not_dualar);
        TextView tv_not_kuran = navigationView.findViewById(R.id.tv_not_kuran);
        TextView tv_not_kutuphane = navigationView.findViewById(R.id.tv_not_kutuphane);
        TextView tv_not_tebrik = navigationView.findViewById(R.id.tv_not_tebrik);
        TextView tv_ads_remove = navigationView.findViewById(R.id.tv_ads_remove);
        ImageView iv_send_app = navigationView.findViewById(R.id.iv_send_app);
        ImageView iv_instagram = navigationView.findViewById(R.id.iv_instagram);
        TextView tv_not_dini_rehber = navigationView.findViewById(R.id.tv_not_dini_rehber);
        TextView tv_not_dini_hikaye = navigationView.findViewById(R.id.tv_not_dini_hikaye);
        TextView tv_not_multi_media = navigationView.findViewById(R.id.tv_not_multi_media);
        TextView tv_not_hikmetname = navigationView.findViewById(R.id.tv_not_hikmetname);
        TextView tv_bilgi_yarismasi = navigationView.findViewById(R.id.bilgi_yarismasi);

        // Tries the Instagram app first by pinning the intent to its package; if that app is not
        // installed, the same profile is opened with a plain web view intent.
        iv_instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://instagram.com/_u/sample_app_account");
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

                likeIng.setPackage("com.instagram.android");

                try {
                    startActivity(likeIng);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.instagram.com/sample_app_account")));
                }
            }
        });
        tv_bilgi_yarismasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BilgiYarismasiActivity.class);
                startActivity(intent);
            }
        });
        tv_not_hikmetname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HikmetNameActivity.class);
                startActivity(intent);
            }
        });
        tv_not_multi_media.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MultiMediaActivity.class);
                startActivity(intent);

            }
        });
        // Shares a text made of the app name as subject and a message followed by the store page,
        // through the system chooser.
        iv_send_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, Utility.getInstance(mContext).getString(R.string.app_name));
                // The text starts with a newline and ends with a blank line around the message and
                // store page.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "\n" +
                        Utility.getInstance(mContext).getString(R.string.app_send_message) + "\n" +
                        "https://play.google.com/store/apps/details?id=com.evdetix.app" + "\n\n");
                startActivity(Intent.createChooser(sendIntent, "choose one"));
            }
        });
        // Each remaining drawer entry opens its own screen; the ones that need the network check
        // Utility.internetErisimi first and show a toast instead when offline.
        tv_not_ayarlar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AyarlarActivity.class);
                startActivity(intent);
            }
        });
        tv_not_kazalar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, KazalarActivity.class);
                startActivity(intent);
            }
        });
        // The compass opens only when today's row is loaded and has a qibla angle; otherwise the
        // tap does nothing, and the angle is passed as the "myTownKibleAcisi" extra.
        tv_not_kible_pusula.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentVakit != null)
                    if (currentVakit.getKibleAcisi() != null) {
                        Intent intent = new Intent(mContext, KiblePusulaActivity.class);
                        intent.putExtra("myTownKibleAcisi", currentVakit.getKibleAcisi());
                        startActivity(intent);
                    }
            }
        });
        tv_not_esmaul_husna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EsmaulHusna.class);
                startActivity(intent);
            }
        });
        tv_not_tesbihat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TesbihatActivity.class);
                startActivity(intent);
            }
        });
        tv_not_iletisim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DestekActivity.class);
                startActivity(intent);
            }
        });
        tv_not_imsakiye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // İnternet durumu kontrolü
                if (Utility.getInstance(mContext).internetErisimi()) {
                    // Opens the imsakiye screen only when online.
                    Intent intent = new Intent(mContext, ImsakiyeActivity.class);
                    startActivity(intent);
                } else
                    Toast.makeText(mContext, Utility.getInstance(mContext).getString(R.string.toast_bengin_3), Toast.LENGTH_LONG).show();

            }
        });
        tv_not_zikirler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ZikirlerActivity.class);
                startActivity(intent);
            }
        });
        tv_not_yakin_camiler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, YakindakiCamilerActivity.class);
                startActivity(intent);
            }
        });
        tv_not_tebrik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // İnternet durumu kontrolü
                if (Utility.getInstance(mContext).internetErisimi()) {
                    Intent intent = new Intent(mContext, TebrikKartlariActivity.class);
                    startActivity(intent);
                } else
                    Toast.makeText(mContext, Utility.getInstance(mContext).getString(R.string.toast_bengin_3), Toast.LENGTH_LONG).show();


            }
        });
        tv_not_dua_kardesligi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // İnternet durumu kontrolü
                if (Utility.getInstance(mContext).internetErisimi()) {
                    Intent intent = new Intent(mContext, DuaKardesligiActivity.class);
                    startActivity(intent);
                } else
                    Toast.makeText(mContext, Utility.getInstance(mContext).getString(R.string.toast_bengin_3), Toast.LENGTH_LONG).show();


            }
        });
        tv_not_dini_gunler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DiniGunlerActivity.class);
                startActivity(intent);
            }
        });
        tv_not_kabe_canli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // İnternet durumu kontrolü
                if (Utility.getInstance(mContext).internetErisimi()) {
                    Intent intent = new Intent(mContext, KabeCanliActivity.class);
                    startActivity(intent);
                } else
                    Toast.makeText(mContext, Utility.getInstance(mContext).getString(R.string.toast_bengin_3), Toast.LENGTH_LONG).show();

            }
        });
        tv_not_dini_rehber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DiniRehberActivity.class);
                startActivity(intent);
            }
        });
        tv_not_dini_hikaye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DiniHikayeActivity.class);
                startActivity(intent);
            }
        });
        tv_not_dini_radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // İnternet durumu kontrolü
                if (Utility.getInstance(mContext).internetErisimi()) {
                    Intent intent = new Intent(mContext, DiniRadioActivity.class);
                    startActivity(intent);
                } else
                    Toast.makeText(mContext, Utility.getInstance(mContext).getString(R.string.toast_bengin_3), Toast.LENGTH_LONG).show();

            }
        });
        tv_not_dualar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DualarActivity.class);
                startActivity(intent);
            }
        });
        tv_not_kuran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, KuranActivity.class);
                startActivity(intent);
            }
        });
        tv_not_kutuphane.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, KutuphaneActivity.class);
                startActivity(intent);
            }
        });
        tv_ads_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.getInstance(mContext).internetErisimi()) {
                    Intent intent = new Intent(mContext, AdsActivity.class);
                    startActivity(intent);
                } else
                    Toast.makeText(mContext, Utility.getInstance(mContext).getString(R.string.toast_bengin_3), Toast.LENGTH_LONG).show();

            }
        });


        // The menu button opens the drawer from the start edge; onBackPressed closes it again.
        iv_menu_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(GravityCompat.START);
            }
        });


        // The bottom sheet holds the weekly table, the rings and the daily content; its views are
        // found within it below.
        View bottomSheet = findViewById(R.id.bottom_sheet);

        // Final so the expand button's listener below can reach it.
        final BottomSheetBehavior mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // The sheet is refilled when the user starts dragging it. The expand button below
                // refills it before setting the state directly.
                if (newState == BottomSheetBehavior.STATE_DRAGGING && currentVakit != null) {
                    setBottomMenu(currentVakit);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        // Refills the sheet from today's row, when there is one, before expanding it, so an opened
        // sheet always shows current data.
        iv_open_alt_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentVakit != null) {
                    setBottomMenu(currentVakit);
                }
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });


        // These lookups are scoped to the bottom sheet view, so they find the sheet's copies of
        // views whose ids also appear in the main layout.
        table_vakitler = (TableLayout) bottomSheet.findViewById(R.id.table_vakitler);
        fc = (FoldingCell) bottomSheet.findViewById(R.id.folding_cell);
        tv_guncel_day = (TextView) bottomSheet.findViewById(R.id.tv_guncel_day);
        tv_guncel_date = (TextView) bottomSheet.findViewById(R.id.tv_guncel_date);
        tv_imsak_baslik = (TextView) bottomSheet.findViewById(R.id.tv_imsak_baslik);
        tv_gunes_baslik = (TextView) bottomSheet.findViewById(R.id.tv_gunes_baslik);
        tv_oglen_baslik = (TextView) bottomSheet.findViewById(R.id.tv_oglen_baslik);
        tv_ikindi_baslik = (TextView) bottomSheet.findViewById(R.id.tv_ikindi_baslik);
        tv_aksam_baslik = (TextView) bottomSheet.findViewById(R.id.tv_aksam_baslik);
        tv_yatsi_baslik = (TextView) bottomSheet.findViewById(R.id.tv_yatsi_baslik);
        iv_imsak_baslik = (ImageView) bottomSheet.findViewById(R.id.iv_imsak_baslik);
        iv_gunes_baslik = (ImageView) bottomSheet.findViewById(R.id.iv_gunes_baslik);
        iv_oglen_baslik = (ImageView) bottomSheet.findViewById(R.id.iv_oglen_baslik);
        iv_ikindi_baslik = (ImageView) bottomSheet.findViewById(R.id.iv_ikindi_baslik);
        iv_aksam_baslik = (ImageView) bottomSheet.findViewById(R.id.iv_aksam_baslik);
        iv_yatsi_baslik = (ImageView) bottomSheet.findViewById(R.id.iv_yatsi_baslik);
        tv_imsak_ = (TextView) bottomSheet.findViewById(R.id.tv_imsak_);
        tv_gunes_ = (TextView) bottomSheet.findViewById(R.id.tv_gunes_);
        tv_oglen_ = (TextView) bottomSheet.findViewById(R.id.tv_oglen_);
        tv_ikindi_ = (TextView) bottomSheet.findViewById(R.id.tv_ikindi_);
        tv_aksam_ = (TextView) bottomSheet.findViewById(R.id.tv_aksam_);
        tv_yatsi_ = (TextView) bottomSheet.findViewById(R.id.tv_yatsi_);
        cpb_ay = (CircularProgressIndicator) bottomSheet.findViewById(R.id.cpb_ay);
        cpb_yil = (CircularProgressIndicator) bottomSheet.findViewById(R.id.cpb_yil);
        cpb_gun = (CircularProgressIndicator) bottomSheet.findViewById(R.id.cpb_gun);
        tv_vh_hadis = (TextView) bottomSheet.findViewById(R.id.tv_vh_hadis);
        tv_vh_hadis_kim = (TextView) bottomSheet.findViewById(R.id.tv_vh_hadis_kim);
        tv_va_ayet = (TextView) bottomSheet.findViewById(R.id.tv_va_ayet);
        tv_va_ayet_kim = (TextView) bottomSheet.findViewById(R.id.tv_va_ayet_kim);
        tv_ilmihal_baslik = (TextView) bottomSheet.findViewById(R.id.tv_ilmihal_baslik);
        tv_ilmihal_konu = (ShowMoreTextView) bottomSheet.findViewById(R.id.tv_ilmihal_konu);
        tv_gun = (TextView) bottomSheet.findViewById(R.id.tv_gun);
        tv_ay = (TextView) bottomSheet.findViewById(R.id.tv_ay);
        tv_yil = (TextView) bottomSheet.findViewById(R.id.tv_yil);
        tv_erkek_ismi = (TextView) bottomSheet.findViewById(R.id.tv_erkek_ismi);
        tv_erkek_anlami = (TextView) bottomSheet.findViewById(R.id.tv_erkek_anlami);
        tv_kiz_ismi = (TextView) bottomSheet.findViewById(R.id.tv_kiz_ismi);
        tv_kiz_anlami = (TextView) bottomSheet.findViewById(R.id.tv_kiz_anlami);

        // The share buttons are found from the activity root; their listeners are set in
        // setBottomMenu.
        iv_btn_send_1 = findViewById(R.id.iv_btn_send_1);
        iv_btn_send_2 = findViewById(R.id.iv_btn_send_2);
        iv_btn_send_3 = findViewById(R.id.iv_btn_send_3);

    }

    /**
     * Rebuilds the weekly table: a header row, then seven data rows, each getTextView(true) call
     * taking the next row after today and advancing counter; for example with currentVakitRow = 10
     * the rows show indices 10 to 16.
     */
    private void tabloYukle() {
        // Clears the previous rows so repeated calls do not stack tables.
        table_vakitler.removeAllViews();
        // false builds the header row with no data filled in.
        table_vakitler.addView(getTextView(false));//Başlık için
        for (int i = 0; i < 7; i++) {
            table_vakitler.addView(getTextView(true));
        }
        // Resets the offset so the next rebuild starts again at today's row.
        counter = 0;
    }

    /**
     * Inflates one table row; for a data row it fills the weekday and six times from
     * Constants.vakitList at currentVakitRow + counter and advances counter, and for the header
     * row it leaves the layout's own texts.
     */
    private View getTextView(boolean durum) {
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the caller adds it to the table.
        View rowLayout = inflater.inflate(R.layout.tab_row, null);
        TextView tv_gun = (TextView) rowLayout.findViewById(R.id.gun);
        TextView tv_imsak = (TextView) rowLayout.findViewById(R.id.v1);
        TextView tv_gunes = (TextView) rowLayout.findViewById(R.id.v2);
        TextView tv_ogle = (TextView) rowLayout.findViewById(R.id.v3);
        TextView tv_ikindi = (TextView) rowLayout.findViewById(R.id.v4);
        TextView tv_aksam = (TextView) rowLayout.findViewById(R.id.v5);
        TextView tv_yatsi = (TextView) rowLayout.findViewById(R.id.v6);


        // Data rows only; the header row returns unchanged.
        if (durum) {

            // Bold font for today's row, which is the first data row.
            Typeface font = ResourcesCompat.getFont(mContext, R.font.flexo_bold);
            // Only year, month and day are set below; onlyDay then formats the weekday of that
            // date.
            Calendar newCalendar = Calendar.getInstance();

            // Past the end of the list the time cells are blanked and counter does not advance, so
            // later rows also stay blank.
            if ((currentVakitRow + counter) < Constants.vakitList.size()) {
                // The short date is read as "dd.MM.yyyy": characters 0-2 are the day, 3-5 the
                // month and 6-10 the year, the same format getcurrentVakit compares against.
                String gun = Constants.vakitList.get(currentVakitRow + counter).getMiladiTarihKisa().substring(0, 2);
                String ay = Constants.vakitList.get(currentVakitRow + counter).getMiladiTarihKisa().substring(3, 5);
                newCalendar.set(Calendar.YEAR, Integer.parseInt(
                        (Constants.vakitList.get(currentVakitRow + counter).
                                getMiladiTarihKisa().substring(6, 10))));
                // Calendar months start at 0, so month text "03" is stored as 2.
                newCalendar.set(Calendar.MONTH, Integer.parseInt(ay) - 1);
                newCalendar.set(Calendar.DATE, Integer.parseInt(gun));

                // Shows the weekday name in the app-language locale.
                tv_gun.setText(onlyDay.format(newCalendar.getTime()));

                tv_gun.setTextColor(getResources().getColor(R.color.colorWight));
                tv_imsak.setText(Constants.vakitList.get(currentVakitRow + counter).getImsak());
                tv_gunes.setText(Constants.vakitList.get(currentVakitRow + counter).getGunes());
                tv_ogle.setText(Constants.vakitList.get(currentVakitRow + counter).getOgle());
                tv_ikindi.setText(Constants.vakitList.get(currentVakitRow + counter).getIkindi());
                tv_aksam.setText(Constants.vakitList.get(currentVakitRow + counter).getAksam());
                tv_yatsi.setText(Constants.vakitList.get(currentVakitRow + counter).getYatsi());

                // The first data row, today, is coloured and set in bold; later rows keep the
                // white day text and default style.
                if (counter == 0) {
                    tv_gun.setTextColor(getResources().getColor(R.color.colorGunes));
                    tv_imsak.setTextColor(getResources().getColor(R.color.colorGunes));
                    tv_gunes.setTextColor(getResources().getColor(R.color.colorGunes));
                    tv_ogle.setTextColor(getResources().getColor(R.color.colorGunes));
                    tv_ikindi.setTextColor(getResources().getColor(R.color.colorGunes));
                    tv_aksam.setTextColor(getResources().getColor(R.color.colorGunes));
                    tv_yatsi.setTextColor(getResources().getColor(R.color.colorGunes));
                    tv_gun.setTypeface(font);
                    tv_imsak.setTypeface(font);
                    tv_gunes.setTypeface(font);
                    tv_ogle.setTypeface(font);
                    tv_ikindi.setTypeface(font);
                    tv_aksam.setTypeface(font);
                    tv_yatsi.setTypeface(font);
                }
                // Moves to the next list index for the following row.
                counter = counter + 1;
            } else {
                // Blanks the time cells when the list has no row for this day.
                tv_imsak.setText("");
                tv_gunes.setText("");
                tv_ogle.setText("");
                tv_ikindi.setText("");
                tv_aksam.setText("");
                tv_yatsi.setText("");
            }


        }
        return rowLayout;
    }

    /**
     * Fills the bottom sheet for the given row: ads, the daily verse, hadith, ilmihal and names,
     * the period highlight, the weekly table, the rings and the share listeners; it is called when
     * the sheet starts dragging or is expanded by the button.
     */
    private void setBottomMenu(Vakit vakit) {
        // Adıs kuralaması
        LinearLayout ll_admob = findViewById(R.id.ll_admob);
        // Loads a large banner into the sheet unless ads have been removed, in which case the ad
        // container is cleared.
        if (!AdsControl.getInstance(mContext).getRemoveAds()) {
            AdsControl.getInstance(mContext).adLoading(mContext, AdSize.LARGE_BANNER, ll_admob);
        } else {
            AdsControl.getInstance(mContext).adUnLoading(ll_admob);
        }
        //-- Ads kontrolü tamdır

        tv_ilmihal_konu.setShowingLine(7);
        // The ilmihal text collapses to seven lines with "more" and "less" links in green.
        tv_ilmihal_konu.addShowMoreText(Utility.getInstance(mContext).getString(R.string.more));
        tv_ilmihal_konu.addShowLessText(Utility.getInstance(mContext).getString(R.string.less));
        tv_ilmihal_konu.setShowMoreColor(mContext.getResources().getColor(R.color.colorGreen));
        tv_ilmihal_konu.setShowLessTextColor(mContext.getResources().getColor(R.color.colorGreen));

        // Indices into the four content lists for the day.
        int ayet;
        int hadis;
        int ilmihal;
        int kizErkenkIsim;

        // The daily choice is keyed on the row's short date: new random indices are drawn and
        // saved only when that date differs from the one stored under "vakitMiladiText", so the
        // same content shows all day and across restarts.
        String vakitLastCalendarDate = SettingDB.getInstance(mContext).getSetting("vakitMiladiText", "").getValue_str();

        // On the first call of a new day the date is saved before the draws, so later calls that
        // day skip this block.
        if (!vakit.getMiladiTarihKisa().equals(vakitLastCalendarDate)) {
            SettingDB.getInstance(mContext).duzenle("vakitMiladiText", vakit.getMiladiTarihKisa());

            // A fresh Random per draw day; each nextInt(size) returns 0 to size - 1 and requires a
            // non-empty list.
            Random random = new Random();

            // For example a list of 30 verses gives an index from 0 to 29.
            ayet = random.nextInt(Constants.ayetList.size());
            SettingDB.getInstance(mContext).duzenle("ayet", ayet);

            hadis = random.nextInt(Constants.hadisList.size());
            SettingDB.getInstance(mContext).duzenle("hadis", hadis);

            ilmihal = random.nextInt(Constants.ilmihalList.size());
            SettingDB.getInstance(mContext).duzenle("ilmihal", ilmihal);

            kizErkenkIsim = random.nextInt(Constants.kizErkekIsimList.size());
            SettingDB.getInstance(mContext).duzenle("kizErkekIsim", kizErkenkIsim);

        }

        // Bold font for the current period's time and heading.
        Typeface font = ResourcesCompat.getFont(mContext, R.font.flexo_bold);
        // Built without a locale argument, so this month name follows the device default, while
        // tv_guncel_day uses the app-language onlyDay.
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM yyyy");

        // Read back every time, so indices saved on an earlier call the same day are reused.
        ayet = SettingDB.getInstance(mContext).getSetting("ayet", 0).getValue_int();
        hadis = SettingDB.getInstance(mContext).getSetting("hadis", 0).getValue_int();
        ilmihal = SettingDB.getInstance(mContext).getSetting("ilmihal", 0).getValue_int();
        kizErkenkIsim = SettingDB.getInstance(mContext).getSetting("kizErkekIsim", 0).getValue_int();

        // Current date and time, used for the heading and the three rings.
        Calendar calendar = Calendar.getInstance();

        // Today's six times in the sheet.
        tv_imsak_.setText(vakit.getImsak());
        tv_gunes_.setText(vakit.getGunes());
        tv_oglen_.setText(vakit.getOgle());
        tv_ikindi_.setText(vakit.getIkindi());
        tv_aksam_.setText(vakit.getAksam());
        tv_yatsi_.setText(vakit.getYatsi());
        //////-------------------SetColor----------------/////
        if (vakit.getImsak().equals(simdikiVakit)) {
            // The branches test which of the row's times equals simdikiVakit; the first match
            // wins, and when simdikiVakit is null no branch runs and the texts keep their previous
            // values. The imsak period shows the verse's sabah field with the hadith's imsak
            // field.
            tv_va_ayet.setText(Constants.ayetList.get(ayet).getSabah());
            tv_va_ayet_kim.setText(Constants.ayetList.get(ayet).getSabah_h_ayet() + " ");
            tv_vh_hadis.setText(Constants.hadisList.get(hadis).getImsak_hadisi());
            tv_vh_hadis_kim.setText(Constants.hadisList.get(hadis).getImsak_muctehidi() + " ");

            // Colours are set for all six so the previous highlight is cleared; the bold typeface
            // is only applied here, never removed.
            tv_imsak_.setTypeface(font);
            tv_imsak_.setTextColor(getResources().getColor(R.color.colorGunes));
            tv_gunes_.setTextColor(getResources().getColor(R.color.colorWight));
            tv_oglen_.setTextColor(getResources().getColor(R.color.colorWight));
            tv_ikindi_.setTextColor(getResources().getColor(R.color.colorWight));
            tv_aksam_.setTextColor(getResources().getColor(R.color.colorWight));
            tv_yatsi_.setTextColor(getResources().getColor(R.color.colorWight));

            tv_imsak_baslik.setTypeface(font);
            tv_imsak_baslik.setTextColor(getResources().getColor(R.color.colorGunes));
            tv_gunes_baslik.setTextColor(getResources().getColor(R.color.colorWight));
            tv_oglen_baslik.setTextColor(getResources().getColor(R.color.colorWight));
            tv_ikindi_baslik.setTextColor(getResources().getColor(R.color.colorWight));
            tv_aksam_baslik.setTextColor(getResources().getColor(R.color.colorWight));
            tv_yatsi_baslik.setTextColor(getResources().getColor(R.color.colorWight));

            iv_imsak_baslik.setColorFilter(getResources().getColor(R.color.colorGunes));
            iv_gunes_baslik.setColorFilter(getResources().getColor(R.color.colorWight));
            iv_oglen_baslik.setColorFilter(getResources().getColor(R.color.colorWight));
            iv_ikindi_baslik.setColorFilter(getResources().getColor(R.color.colorWight));
            iv_aksam_baslik.setColorFilter(getResources().getColor(R.color.colorWight));
            iv_yatsi_baslik.setColorFilter(getResources().getColor(R.color.colorWight));

        } else if (vakit.getGunes().equals(simdikiVakit)) {
            // The güneş period shows the verse's güneş field together with the hadith's sabah
            // field.
            tv_va_ayet.setText(Constants.ayetList.get(ayet).getGunes());
            tv_va_ayet_kim.setText(Constants.ayetList.get(ayet).getGunes_h_ayet() + " ");
            tv_vh_hadis.setText(Constants.hadisList.get(hadis).getSabah_hadisi());
            tv_vh_hadis_kim.setText(Constants.hadisList.get(hadis).getSabah_muctehidi() + " ");

            tv_gunes_.setTypeface(font);
            tv_imsak_.setTextColor(getResources().getColor(R.color.colorWight));
            tv_gunes_.setTextColor(getResources().getColor(R.color.colorGunes));
            tv_oglen_.setTextColor(getResources().getColor(R.color.colorWight));
            tv_ikindi_.setTextColor(getResources().getColor(R.color.colorWight));
            tv_aksam_.setTextColor(getResources().getColor(R.color.colorWight));
            tv_yatsi_.setTextColor(getResources().getColor(R.color.colorWight));

            tv_gunes_baslik.setTypeface(font);
            tv_imsak_baslik.setTextColor(getResources().getColor(R.color.colorWight));
            tv_gunes_baslik.setTextColor(getResources().getColor(R.color.colorGunes));
            tv_oglen_baslik.setTextColor(getResources().getColor(R.color.colorWight));
            tv_ikindi_baslik.setTextColor(getResources().getColor(R.color.colorWight));
            tv_aksam_baslik.setTextColor(getResources().getColor(R.color.colorWight));
            tv_yatsi_baslik.setTextColor(getResources().getColor(R.color.colorWight));
            iv_imsak_baslik.setColorFilter(getResources().getColor(R.color.colorWight));
            iv_gunes_baslik.setColorFilter(getResources().getColor(R.color.colorGunes));
            iv_oglen_baslik.setColorFilter(getResources().getColor(R.color.colorWight));
            iv_ikindi_baslik.setColorFilter(getResources().getColor(R.color.colorWight));
            iv_aksam_baslik.setColorFilter(getResources().getColor(R.color.colorWight));
            iv_yatsi_baslik.setColorFilter(getResources().getColor(R.color.colorWight));
        } else if (vakit.getOgle().equals(simdikiVakit)) {
            // The öğle period shows the öğle field of the verse and the oglen field of the hadith.
            tv_va_ayet.setText(Constants.ayetList.get(ayet).getOgle());
            tv_va_ayet_kim.setText(Constants.ayetList.get(ayet).getOgle_h_ayet() + " ");
            tv_vh_hadis.setText(Constants.hadisList.get(hadis).getOglen_hadisi());
            tv_vh_hadis_kim.setText(Constants.hadisList.get(hadis).getOglen_muctehidi() + " ");

            tv_oglen_.setTypeface(font);
            tv_imsak_.setTextColor(getResources().getColor(R.color.colorWight));
            tv_gunes_.setTextColor(getResources().getColor(R.color.colorWight));
            tv_oglen_.setTextColor(getResources().getColor(R.color.colorGunes));
            tv_ikindi_.setTextColor(getResources().getColor(R.color.colorWight));
            tv_aksam_.setTextColor(getResources().getColor(R.color.colorWight));
            tv_yatsi_.setTextColor(getResources().getColor(R.color.colorWight));

            tv_oglen_baslik.setTypeface(font);
            tv_imsak_baslik.setTextColor(getResources().getColor(R.color.colorWight));
            tv_gunes_baslik.setTextColor(getResources().getColor(R.color.colorWight));
            tv_oglen_baslik.setTextColor(getResources().getColor(R.color.colorGunes));
            tv_ikindi_baslik.setTextColor(getResources().getColor(R.color.colorWight));
            tv_aksam_baslik.setTextColor(getResources().getColor(R.color.colorWight));
            tv_yatsi_baslik.setTextColor(getResources().getColor(R.color.colorWight));

            iv_imsak_baslik.setColorFilter(getResources().getColor(R.color.colorWight));
            iv_gunes_baslik.setColorFilter(getResources().getColor(R.color.colorWight));
            iv_oglen_baslik.setColorFilter(getResources().getColor(R.color.colorGunes));
            iv_ikindi_baslik.setColorFilter(getResources().getColor(R.color.colorWight));
            iv_aksam_baslik.setColorFilter(getResources().getColor(R.color.colorWight));
            iv_yatsi_baslik.setColorFilter(getResources().getColor(R.color.colorWight));

        } else if (vakit.getIkindi().equals(simdikiVakit)) {
            // The ikindi period uses the ikindi fields of both lists.
            tv_va_ayet.setText(Constants.ayetList.get(ayet).getIkindi());
            tv_va_ayet_kim.setText(Constants.ayetList.get(ayet).getIkindi_h_ayet() + " ");
            tv_vh_hadis.setText(Constants.hadisList.get(hadis).getIkindi_hadisi());
            tv_vh_hadis_kim.setText(Constants.hadisList.get(hadis).getIkindi_muctehidi() + " ");

            tv_ikindi_.setTypeface(font);
            tv_imsak_.setTextColor(getResources().getColor(R.color.colorWight));
            tv_gunes_.setTextColor(getResources().getColor(R.color.colorWight));
            tv_oglen_.setTextColor(getResources().getColor(R.color.colorWight));
            tv_ikindi_.setTextColor(getResources().getColor(R.color.colorGunes));
            tv_aksam_.setTextColor(getResources().getColor(R.color.colorWight));
            tv_yatsi_.setTextColor(getResources().getColor(R.color.colorWight));

            tv_ikindi_baslik.setTypeface(font);
            tv_imsak_baslik.setTextColor(getResources().getColor(R.color.colorWight));
            tv_gunes_baslik.setTextColor(getResources().getColor(R.color.colorWight));
            tv_oglen_baslik.setTextColor(getResources().getColor(R.color.colorWight));
            tv_ikindi_baslik.setTextColor(getResources().getColor(R.color.colorGunes));
            tv_aksam_baslik.setTextColor(getResources().getColor(R.color.colorWight));
            tv_yatsi_baslik.setTextColor(getResources().getColor(R.color.colorWight));

            iv_imsak_baslik.setColorFilter(getResources().getColor(R.color.colorWight));
            iv_gunes_baslik.setColorFilter(getResources().getColor(R.color.colorWight));
            iv_oglen_baslik.setColorFilter(getResources().getColor(R.color.colorWight));
            iv_ikindi_baslik.setColorFilter(getResources().getColor(R.color.colorGunes));
            iv_aksam_baslik.setColorFilter(getResources().getColor(R.color.colorWight));
            iv_yatsi_baslik.setColorFilter(getResources().getColor(R.color.colorWight));
        } else if (vakit.getAksam().equals(simdikiVakit)) {
            // The akşam period uses the akşam fields of both lists.
            tv_va_ayet.setText(Constants.ayetList.get(ayet).getAksam());
            tv_va_ayet_kim.setText(Constants.ayetList.get(ayet).getAksam_h_ayet() + " ");
            tv_vh_hadis.setText(Constants.hadisList.get(hadis).getAksam_hadisi());
            tv_vh_hadis_kim.setText(Constants.hadisList.get(hadis).getAksam_muctehidi() + " ");

            tv_aksam_.setTypeface(font);
            tv_imsak_.setTextColor(getResources().getColor(R.color.colorWight));
            tv_gunes_.setTextColor(getResources().getColor(R.color.colorWight));
            tv_oglen_.setTextColor(getResources().getColor(R.color.colorWight));
            tv_ikindi_.setTextColor(getResources().getColor(R.color.colorWight));
            tv_aksam_.setTextColor(getResources().getColor(R.color.colorGunes));
            tv_yatsi_.setTextColor(getResources().getColor(R.color.colorWight));

            tv_aksam_baslik.setTypeface(font);
            tv_imsak_baslik.setTextColor(getResources().getColor(R.color.colorWight));
            tv_gunes_baslik.setTextColor(getResources().getColor(R.color.colorWight));
            tv_oglen_baslik.setTextColor(getResources().getColor(R.color.colorWight));
            tv_ikindi_baslik.setTextColor(getResources().getColor(R.color.colorWight));
            tv_aksam_baslik.setTextColor(getResources().getColor(R.color.colorGunes));
            tv_yatsi_baslik.setTextColor(getResources().getColor(R.color.colorWight));


            iv_imsak_baslik.setColorFilter(getResources().getColor(R.color.colorWight));
            iv_gunes_baslik.setColorFilter(getResources().getColor(R.color.colorWight));
            iv_oglen_baslik.setColorFilter(getResources().getColor(R.color.colorWight));
            iv_ikindi_baslik.setColorFilter(getResources().getColor(R.color.colorWight));
            iv_aksam_baslik.setColorFilter(getResources().getColor(R.color.colorGunes));
            iv_yatsi_baslik.setColorFilter(getResources().getColor(R.color.colorWight));
        } else if (vakit.getYatsi().equals(simdikiVakit)) {
            // The yatsı period uses the yatsı fields of both lists.
            tv_va_ayet.setText(Constants.ayetList.get(ayet).getYatsi());
            tv_va_ayet_kim.setText(Constants.ayetList.get(ayet).getYatsi_h_ayet() + " ");
            tv_vh_hadis.setText(Constants.hadisList.get(hadis).getYatsi_hadisi());
            tv_vh_hadis_kim.setText(Constants.hadisList.get(hadis).getYatsi_muctehidi() + " ");


            tv_yatsi_.setTypeface(font);
            tv_imsak_.setTextColor(getResources().getColor(R.color.colorWight));
            tv_gunes_.setTextColor(getResources().getColor(R.color.colorWight));
            tv_oglen_.setTextColor(getResources().getColor(R.color.colorWight));
            tv_ikindi_.setTextColor(getResources().getColor(R.color.colorWight));
            tv_aksam_.setTextColor(getResources().getColor(R.color.colorWight));
            tv_yatsi_.setTextColor(getResources().getColor(R.color.colorGunes));

            tv_yatsi_baslik.setTypeface(font);
            tv_imsak_baslik.setTextColor(getResources().getColor(R.color.colorWight));
            tv_gunes_baslik.setTextColor(getResources().getColor(R.color.colorWight));
            tv_oglen_baslik.setTextColor(getResources().getColor(R.color.colorWight));
            tv_ikindi_baslik.setTextColor(getResources().getColor(R.color.colorWight));
            tv_aksam_baslik.setTextColor(getResources().getColor(R.color.colorWight));
            tv_yatsi_baslik.setTextColor(getResources().getColor(R.color.colorGunes));

            iv_imsak_baslik.setColorFilter(getResources().getColor(R.color.colorWight));
            iv_gunes_baslik.setColorFilter(getResources().getColor(R.color.colorWight));
            iv_oglen_baslik.setColorFilter(getResources().getColor(R.color.colorWight));
            iv_ikindi_baslik.setColorFilter(getResources().getColor(R.color.colorWight));
            iv_aksam_baslik.setColorFilter(getResources().getColor(R.color.colorWight));
            iv_yatsi_baslik.setColorFilter(getResources().getColor(R.color.colorGunes));
        }

        // Weekday name in the app locale and the full date for the sheet's heading.
        tv_guncel_day.setText(onlyDay.format(calendar.getTime()));
        tv_guncel_date.setText(formatter.format(calendar.getTime()));
        tv_guncel_day.setTypeface(font);
        tv_guncel_date.setTypeface(font);
        // Rebuilds the weekly table from currentVakitRow, which the last tick set.
        tabloYukle();

        // Calendar.MONTH is zero-based, so adding 1 gives 1-12 on a ring of 12.
        cpb_yil.setMaxProgress(12);
        cpb_yil.setCurrentProgress(calendar.get(Calendar.MONTH) + 1);
        tv_yil.setText((calendar.get(Calendar.MONTH) + 1) + "");

        // getActualMaximum gives the number of days in the current month, so the ring's maximum
        // follows the month.
        cpb_ay.setMaxProgress(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        cpb_ay.setCurrentProgress(calendar.get(Calendar.DAY_OF_MONTH));
        tv_ay.setText(calendar.get(Calendar.DAY_OF_MONTH) + "");

        // Day of the year on a ring of 365, with the text showing 365 minus that day; for example
        // day 100 shows 265.
        cpb_gun.setMaxProgress(365);
        cpb_gun.setCurrentProgress(calendar.get(Calendar.DAY_OF_YEAR));
        tv_gun.setText((365 - calendar.get(Calendar.DAY_OF_YEAR)) + "");

        // Uses the indices chosen or restored above; each must be within its list's size.
        tv_ilmihal_baslik.setText(Constants.ilmihalList.get(ilmihal).getBaslik());
        tv_ilmihal_konu.setText(Constants.ilmihalList.get(ilmihal).getKonu());

        // Adds the localized boy and girl labels before the two names, and sets each meaning below
        // its name.
        tv_erkek_ismi.setText(Utility.getInstance(mContext).getString(R.string.boy_name) + " " + Constants.kizErkekIsimList.get(kizErkenkIsim).getErkek_ismi());
        tv_erkek_anlami.setText(Constants.kizErkekIsimList.get(kizErkenkIsim).getErkek_ismi_manasi());
        tv_kiz_ismi.setText(Utility.getInstance(mContext).getString(R.string.girl_name) + " " + Constants.kizErkekIsimList.get(kizErkenkIsim).getKiz_ismi());
        tv_kiz_anlami.setText(Constants.kizErkekIsimList.get(kizErkenkIsim).getKiz_ismi_manasi());


        // Listeners are reassigned on every fill, replacing the earlier ones, so taps never
        // trigger twice.
        fc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fc.toggle(false);
            }
        });

        // Each button shares the text currently on screen with its source line below it.
        iv_btn_send_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paylasMesaj((tv_vh_hadis.getText() + "\n" + tv_vh_hadis_kim.getText()));
            }
        });
        iv_btn_send_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paylasMesaj((tv_va_ayet.getText() + "\n" + tv_va_ayet_kim.getText()));
            }
        });
        iv_btn_send_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paylasMesaj((tv_ilmihal_baslik.getText() + "\n" + tv_ilmihal_konu.getText()));
            }
        });

    }

    /**
     * Opens the system chooser with a plain-text ACTION_SEND intent, titled with the app name.
     */
    private void paylasMesaj(CharSequence message) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.app_name)));
    }

    /**
     * Returns the first row whose short date equals today in "dd.MM.yyyy" form and records its
     * index in currentVakitRow; returns null when today is not in the list, leaving
     * currentVakitRow unchanged.
     */
    private Vakit getcurrentVakit(List<Vakit> vakitList) {
        // Uses the default locale; the digits must match the list's stored short dates exactly.
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
        String today = formatter.format(new Date(System.currentTimeMillis()));

        // A linear scan over the list, run once per tick.
        for (int i = 0; i < vakitList.size(); i++) {
            if (today.equals(vakitList.get(i).getMiladiTarihKisa())) {
                currentVakitRow = i;

                return vakitList.get(i);
            }

        }
        // Reached when no row matches today, for example when every stored row is for an earlier
        // day.
        return null;
    }


    /**
     * Back first closes an open drawer and only leaves the screen when the drawer is already
     * closed.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Drawer menu items only close the drawer; navigation goes through the text-view listeners set
     * in onCreate.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Reapplied on each resume, so a change to the "kadin_ozel" setting made on another screen
     * shows on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Setting value 1 shows the female icon through Glide, cropped and tinted; any other value
        // clears the icon.
        if (getIntConvertBoolean(SettingDB.getInstance(mContext).getSetting("kadin_ozel", 0).getValue_int())){
            Glide.with(mContext)
                    .load(getResources().getDrawable(R.drawable.female))
                    .centerCrop()
                    .placeholder(R.drawable.web_hi_res_512)
                    .into(iw_icon);
            iw_icon.setColorFilter(getResources().getColor(R.color.colorGunes));
        }else {
            // Clearing the drawable leaves the view empty.
            iw_icon.setImageDrawable(null);
        }
    }

    /**
     * Downloads the town's time list with a GET request; on success it saves the update date and
     * the list, puts it in Constants and starts the ticker, and on failure it does nothing.
     */
    private void getVakitler(String URL) {
        // Created on first use and reused, so repeated fetches share one queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(mContext);
        }
        // Volley delivers the response on the main thread, so the callback can update views and
        // start the ticker directly.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is ignored.
                if (!response.equals("")) {
                    String vakit_json = response;
                    try {
                        // Same byte repair as in onStart: the text is re-read as ISO-8859-1 bytes
                        // and decoded as UTF-8.
                        byte[] ptext = response.getBytes("ISO-8859-1");
                        vakit_json = new String(ptext, "UTF-8");
                        Gson gson = new Gson();
                        java.lang.reflect.Type listType = new TypeToken<ArrayList<Vakit>>() {
                        }.getType();
                        // If decoding or parsing throws, this assignment does not happen and
                        // vakitList keeps its earlier value, which the size check below then
                        // judges.
                        vakitList = gson.fromJson(vakit_json, listType);

                    } catch (UnsupportedEncodingException | JsonParseException e) {
                        e.printStackTrace();
                    }


                    // At least two rows are needed before the list is used or saved.
                    if (vakitList != null && vakitList.size() > 1) {
                        Constants.vakitList = vakitList;
                        // The update date is saved in "dd.MM.yyyy" form under "guncelleme_tarihi".
                        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
                        String guncelleme_tarihi = formatter.format(new Date(System.currentTimeMillis()));
                        SettingDB.getInstance(mContext).duzenle("guncelleme_tarihi", guncelleme_tarihi);
                        // SetVakit JSON in DB
                        SettingDB.getInstance(mContext).duzenle("vakitler", SecilenYerdenSapmaFragment.getSapmali(mContext, vakitList));
                        // Starts the ticker with the new list; the next onStart reads the saved
                        // copy instead of fetching again.
                        setVakitler();
                    }
                }
            }
        }, new Response.ErrorListener() {
            // Errors are ignored; a later onStart fetches again only when there is still no saved
            // list and no list in Constants.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // Queues the request; it runs asynchronously.
        requestQueue.add(stringRequest);
    }

    /**
     * Stops the ticker and pending requests so no UI update or response callback reaches this
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ticker ends when the interrupt reaches its sleep.
        if (mainThread != null && mainThread.isAlive()) {
            mainThread.interrupt();
        }
        // Stopping the queue halts its dispatch threads.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    /**
     * Starts the per-tick display loop after reloading the warning threshold; any earlier loop is
     * interrupted first, and when no list is loaded only a toast is shown.
     */
    private void setVakitler() {

        // The threshold is reloaded here, so a change in settings takes effect the next time the
        // ticker restarts.
        kerehat_dk = SettingDB.getInstance(mContext).getSetting("kerahat_time", 45).getValue_int();
        // Interrupting makes the old loop's next sleep throw, and it then returns, so two loops
        // never run together for long.
        if (mainThread != null && mainThread.isAlive()) {
            mainThread.interrupt();
        }

        // Without a list there is nothing to show, so the user gets a toast instead of a ticker.
        if (Constants.vakitList != null){

            // The loop posts the update to the UI thread and then sleeps 900 ms; all view and
            // field access happens inside the posted Runnable.
            mainThread = new Thread() {
                @Override
                public void run() {

                    // Runs until interrupted; an interrupt that arrives while posting is kept as a
                    // flag and makes the following sleep throw at once.
                    while (true) {
                        try {
                            // Views may only be touched on the main thread, so each tick's work is
                            // posted there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Today's row is looked up on every tick, so after midnight
                                    // the display moves to the next day's row.
                                    currentVakit = getcurrentVakit(Constants.vakitList);
                                    if (currentVakit != null) {
                                        tv_imsak.setText(currentVakit.getImsak());
                                        tv_gunes.setText(currentVakit.getGunes());
                                        tv_oglen.setText(currentVakit.getOgle());
                                        tv_ikindi.setText(currentVakit.getIkindi());
                                        tv_aksam.setText(currentVakit.getAksam());
                                        tv_yatsi.setText(currentVakit.getYatsi());
                                        tv_current_gun.setText(onlyDay.format(new Date(System.currentTimeMillis())));
                                        tv_current_saat.setText(formatterShowMount.format(new Date(System.currentTimeMillis())));
                                        // Town names longer than nine characters use 12 sp text,
                                        // shorter ones 22 sp.
                                        if (Constants.selectedTown != null) {
                                            if (Constants.selectedTown.length() > 9) {
                                                tv_selected_il.setTextSize(12);
                                            } else {
                                                tv_selected_il.setTextSize(22);
                                            }
                                            tv_selected_il.setText("   " + Constants.selectedTown);
                                        }
                                        // The long hijri date of today's row.
                                        tv_hicri_tarih.setText(currentVakit.getHicriTarihUzun());

                                        // Must run before the next line, since it sets
                                        // birSonrakiVakit, simdikiVakit and the label that
                                        // farkHesap and setProgresBar read.
                                        getHangiVakit(currentVakit);

                                        // Time from now until the next time, formatted by
                                        // DateRegulative into the countdown text.
                                        MyDateFormat myDateFormat = farkHesap(birSonrakiVakit);
                                        sTextFarkSaat = DateRegulative.getInstance().getStringFormat(myDateFormat);
                                        tv_kalan_saat.setText(sTextFarkSaat);

                                        // Colours the countdown and sets the ring's progress from
                                        // the same text.
                                        setProgresBar(sTextFarkSaat);

                                    }
                                }
                            });

                            // One update every 900 ms, a little under a second.
                            Thread.sleep(900);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // Returning here ends the thread.
                            return;
                        }
                    }
                }
            };
            mainThread.start();
        } else {
            Toast.makeText(this, Utility.getInstance(mContext).getString(R.string.toast_main_0), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Finds which period is in progress and which time comes next, sets the countdown label, the
     * ring's maximum and the main-screen highlight.
     */
    private void getHangiVakit(Vakit vakit) {
        // Both are cleared so the fallback below can tell whether the scan found a match.
        simdikiVakit = null;
        birSonrakiVakit = null;

        // The six times in day order: imsak, güneş, öğle, ikindi, akşam, yatsı.
        List<String> vakitler = new ArrayList<>();
        vakitler.add(vakit.getImsak());
        vakitler.add(vakit.getGunes());
        vakitler.add(vakit.getOgle());
        vakitler.add(vakit.getIkindi());
        vakitler.add(vakit.getAksam());
        vakitler.add(vakit.getYatsi());
        // Holds the difference from now to each time, for the fallback.
        List<MyDateFormat> farkList = new ArrayList<>();

        // Walks the times in order and stops at the first one that qualifies as the next time.
        for (int i = 0; i < vakitler.size(); i++) {

            // Difference from the current clock time to this time, both placed on the same date.
            MyDateFormat myDateFormat = farkHesap(vakitler.get(i));
            farkList.add(myDateFormat);

            // A time qualifies when the day, month and year parts of its difference are all zero
            // and its hour, minute or second part is non-zero.
            if (myDateFormat.getsDay() == 0 && myDateFormat.getsMonth() == 0 && myDateFormat.getsYear() == 0) {
                // An all-zero difference, which is the exact minute of the time, is skipped, so
                // the scan moves on to the next time.
                if (myDateFormat.getsHour() != 0 || myDateFormat.getsMinute() != 0 || myDateFormat.getsSecond() != 0) {
                    birSonrakiVakit = vakitler.get(i);
                    // The current period is the one before the next time; before imsak that wraps
                    // to yatsı at index 5.
                    if (i == 0) {
                        simdikiVakit = vakitler.get(5);
                    } else {
                        simdikiVakit = vakitler.get(i - 1);
                    }

                    // The label is picked by the next time's index: 2 gives "Öğle Vaktine" and 4
                    // gives "İkindini Çıkmasına", the two texts setProgresBar treats specially.
                    switch (i) {
                        case 0:
                            birSonrakiVakitText = "Yatsının Çıkmasına";
                            break;
                        case 1:
                            birSonrakiVakitText = "Sabahın Çıkmasına";
                            break;
                        case 2:
                            birSonrakiVakitText = "Öğle Vaktine";
                            break;
                        case 3:
                            birSonrakiVakitText = "Öğlenin Çıkmasına";
                            break;
                        case 4:
                            birSonrakiVakitText = "İkindini Çıkmasına";
                            break;
                        case 5:
                            birSonrakiVakitText = "Akşamın Çıkmasına";
                            break;
                    }
                    // Leaves the loop at the first qualifying time.
                    break;
                }
            }
        }
        // With no qualifying time, the next time is the one whose difference has the smallest hour
        // part, the earlier index winning ties because the comparison is strict; for example hour
        // parts 7, 3, 9, 3, 5, 8 give j = 1.
        if (simdikiVakit == null && birSonrakiVakit == null) {
            // Saat farkına göre en küçük değeri veren döngü
            int saat = farkList.get(0).getsHour();
            // Starts from index 0 and is replaced only by a strictly smaller hour part.
            int j = 0;
            for (int i = 0; i < farkList.size(); i++) {
                if (saat > farkList.get(i).getsHour()) {
                    saat = farkList.get(i).getsHour();
                    j = i;
                }
            }
            // Same wrap rule as in the scan: index 0 makes yatsı the current period.
            birSonrakiVakit = vakitler.get(j);
            if (j == 0) {
                simdikiVakit = vakitler.get(5);
            } else {
                simdikiVakit = vakitler.get(j - 1);
            }

            // Same index-to-label mapping as in the scan above.
            switch (j) {
                case 0:
                    birSonrakiVakitText = "Yatsının Çıkmasına";
                    break;
                case 1:
                    birSonrakiVakitText = "Sabahın Çıkmasına";
                    break;
                case 2:
                    birSonrakiVakitText = "Öğle Vaktine";
                    break;
                case 3:
                    birSonrakiVakitText = "Öğlenin Çıkmasına";
                    break;
                case 4:
                    birSonrakiVakitText = "İkindini Çıkmasına";
                    break;
                case 5:
                    birSonrakiVakitText = "Akşamın Çıkmasına";
                    break;
            }
        }

        // Both time fields are non-null at this point, since either the scan or the fallback set
        // them.
        tv_kalan_text.setText(birSonrakiVakitText);
        // Length of the current period, from its start to the next time.
        MyDateFormat myDateFormat = farkHesap(simdikiVakit, birSonrakiVakit);
        // The ring's maximum is that length in seconds, ignoring any seconds part; for example 2 h
        // 15 min gives 3600 × 2 + 60 × 15 = 8100.
        circular_progress.setMaxProgress(((60 * 60) * myDateFormat.getsHour()) + (60 * myDateFormat.getsMinute()));

        // Menü renk güncellemeleri
        if (vakit.getImsak().equals(simdikiVakit)) {
            // The current period's frame gets the first background and the other five the second;
            // when simdikiVakit matches none of the six, no background changes.
            fl_imsak.setBackground(getResources().getDrawable(R.drawable.background_con1));
            fl_gunes.setBackground(getResources().getDrawable(R.drawable.background_con1_5));
            fl_ogle.setBackground(getResources().getDrawable(R.drawable.background_con1_5));
            fl_ikindi.setBackground(getResources().getDrawable(R.drawable.background_con1_5));
            fl_aksam.setBackground(getResources().getDrawable(R.drawable.background_con1_5));
            fl_yatsi.setBackground(getResources().getDrawable(R.drawable.background_con1_5));

        } else if (vakit.getGunes().equals(simdikiVakit)) {
            fl_imsak.setBackground(getResources().getDrawable(R.drawable.background_con1_5));
            fl_gunes.setBackground(getResources().getDrawable(R.drawable.background_con1));
            fl_ogle.setBackground(getResources().getDrawable(R.drawable.background_con1_5));
            fl_ikindi.setBackground(getResources().getDrawable(R.drawable.background_con1_5));
            fl_aksam.setBackground(getResources().getDrawable(R.drawable.background_con1_5));
            fl_yatsi.setBackground(getResources().getDrawable(R.drawable.background_con1_5));
        } else if (vakit.getOgle().equals(simdikiVakit)) {
            fl_imsak.setBackground(getResources().getDrawable(R.drawable.background_con1_5));
            fl_gunes.setBackground(getResources().getDrawable(R.drawable.background_con1_5));
            fl_ogle.setBackground(getResources().getDrawable(R.drawable.background_con1));
            fl_ikindi.setBackground(getResources().getDrawable(R.drawable.background_con1_5));
            fl_aksam.setBackground(getResources().getDrawable(R.drawable.background_con1_5));
            fl_yatsi.setBackground(getResources().getDrawable(R.drawable.background_con1_5));
        } else if (vakit.getIkindi().equals(simdikiVakit)) {
            fl_imsak.setBackground(getResources().getDrawable(R.drawable.background_con1_5));
            fl_gunes.setBackground(getResources().getDrawable(R.drawable.background_con1_5));
            fl_ogle.setBackground(getResources().getDrawable(R.drawable.background_con1_5));
            fl_ikindi.setBackground(getResources().getDrawable(R.drawable.background_con1));
            fl_aksam.setBackground(getResources().getDrawable(R.drawable.background_con1_5));
            fl_yatsi.setBackground(getResources().getDrawable(R.drawable.background_con1_5));
        } else if (vakit.getAksam().equals(simdikiVakit)) {
            fl_imsak.setBackground(getResources().getDrawable(R.drawable.background_con1_5));
            fl_gunes.setBackground(getResources().getDrawable(R.drawable.background_con1_5));
            fl_ogle.setBackground(getResources().getDrawable(R.drawable.background_con1_5));
            fl_ikindi.setBackground(getResources().getDrawable(R.drawable.background_con1_5));
            fl_aksam.setBackground(getResources().getDrawable(R.drawable.background_con1));
            fl_yatsi.setBackground(getResources().getDrawable(R.drawable.background_con1_5));
        } else if (vakit.getYatsi().equals(simdikiVakit)) {
            fl_imsak.setBackground(getResources().getDrawable(R.drawable.background_con1_5));
            fl_gunes.setBackground(getResources().getDrawable(R.drawable.background_con1_5));
            fl_ogle.setBackground(getResources().getDrawable(R.drawable.background_con1_5));
            fl_ikindi.setBackground(getResources().getDrawable(R.drawable.background_con1_5));
            fl_aksam.setBackground(getResources().getDrawable(R.drawable.background_con1_5));
            fl_yatsi.setBackground(getResources().getDrawable(R.drawable.background_con1));
        }

    }

    /**
     * Time from start to end, both given as "HH:mm"; both are placed on the same fixed date so
     * only the clock times matter, and the later-end value is passed to getDifference first.
     */
    private MyDateFormat farkHesap(String start, String end) {
        // Fixed positions: characters 0-2 are hours and 3-5 minutes, so both strings need at least
        // five characters and a null string throws.
        String saat = start.substring(0, 2);
        String dakika = start.substring(3, 5);

        String fsaat = end.substring(0, 2);
        String fdakika = end.substring(3, 5);

        // Year 0, month 0 and day 0 are set on both calendars; with lenient calendars day 0 rolls
        // back to the previous month's last day, the same for both, so the dates cancel.
        Calendar cal01 = Calendar.getInstance();
        // Millisecond fields are not set and keep their values from getInstance, which are taken
        // moments apart.
        cal01.set(Calendar.YEAR, 0);
        cal01.set(Calendar.MONTH, 0);
        cal01.set(Calendar.DATE, 0);
        cal01.set(Calendar.HOUR_OF_DAY, Integer.valueOf(saat));
        cal01.set(Calendar.MINUTE, Integer.valueOf(dakika));
        cal01.set(Calendar.SECOND, 0);

        Calendar cal02 = Calendar.getInstance();
        cal02.set(Calendar.YEAR, 0);
        cal02.set(Calendar.MONTH, 0);
        cal02.set(Calendar.DATE, 0);
        cal02.set(Calendar.HOUR_OF_DAY, Integer.valueOf(fsaat));
        cal02.set(Calendar.MINUTE, Integer.valueOf(fdakika));
        cal02.set(Calendar.SECOND, 0);

        // For example start "12:10" and end "15:25" give 3 h 15 min, which is 11,700,000 ms passed
        // to getDifference.
        return DateRegulative.getInstance().getDifference(cal02.getTimeInMillis(), cal01.getTimeInMillis());
    }

    /**
     * Time from now to the given "HH:mm" time on the same day; the current clock time, seconds
     * included, serves as the start.
     */
    private MyDateFormat farkHesap(String end) {
        String fsaat = end.substring(0, 2);
        String fdakika = end.substring(3, 5);

        // Only the date is replaced on this calendar, so it keeps the current hour, minute, second
        // and millisecond.
        Calendar cal01 = Calendar.getInstance();
        cal01.set(Calendar.YEAR, 0);
        cal01.set(Calendar.MONTH, 0);
        cal01.set(Calendar.DATE, 0);
        // The target keeps zero seconds, so the difference carries the seconds left in the current
        // minute.
        Calendar cal02 = Calendar.getInstance();
        cal02.set(Calendar.YEAR, 0);
        cal02.set(Calendar.MONTH, 0);
        cal02.set(Calendar.DATE, 0);
        cal02.set(Calendar.HOUR_OF_DAY, Integer.valueOf(fsaat));
        cal02.set(Calendar.MINUTE, Integer.valueOf(fdakika));
        cal02.set(Calendar.SECOND, 0);

        // For example at 13:20:30, end "15:00" gives 1 h 39 min 30 s, that is 5,970,000 ms.
        return DateRegulative.getInstance().getDifference(cal02.getTimeInMillis(), cal01.getTimeInMillis());

    }

    /**
     * Colours the countdown for the current label and sets the ring to the remaining seconds; sfte
     * is the countdown text with hours at characters 0-2 and minutes at 3-5.
     */
    private void setProgresBar(String sfte) {
        // Remaining hours and minutes taken from the countdown text.
        String saat = sfte.substring(0, 2);
        String dakika = sfte.substring(3, 5);
        // The switch keys are the exact labels that getHangiVakit assigns.
        switch (birSonrakiVakitText) {
            // When the next time is öğle, the elapsed time since güneş is measured as well, so the
            // warning can show both just after the period starts and just before it ends.
            case "Öğle Vaktine": {
                // Full length of the current period, taken as "HH:mm" from its formatted text.
                MyDateFormat myDateFormatFark = farkHesap(simdikiVakit, birSonrakiVakit);
                String birSonrakiVkt = DateRegulative.getInstance().getStringFormat(myDateFormatFark).substring(0, 5);

                // Remaining time to the period length equals the elapsed time: with a 5:30 period
                // and 5:10 remaining it gives 0:20.
                MyDateFormat myDateFormat = farkHesap(saat + ":" + dakika, birSonrakiVkt.substring(0, 2) + ":" + birSonrakiVkt.substring(3, 5));
                String sfkText = DateRegulative.getInstance().getStringFormat(myDateFormat);

                // Under 45 elapsed minutes the colour follows the elapsed time, otherwise the
                // remaining time; 45 is fixed here while setProgresColor compares with kerehat_dk.
                if (Integer.valueOf(sfkText.substring(0, 2)) == 0 && Integer.valueOf(sfkText.substring(3, 5)) < 45) {
                    setProgresColor(sfkText.substring(0, 2), sfkText.substring(3, 5));
                } else {
                    setProgresColor(saat, dakika);
                }
            }

            break;

            // When the next time is akşam, the warning depends only on the remaining time.
            case "İkindini Çıkmasına": {
                setProgresColor(saat, dakika);
            }

            break;

            // Every other label hides the warning and shows the countdown white and thin.
            default: {
                Typeface font2 = ResourcesCompat.getFont(mContext, R.font.flexo_thin);
                tv_kerahat_text.setVisibility(View.GONE);
                tv_kalan_saat.setTextColor(getResources().getColor(R.color.colorWight));
                tv_kalan_saat.setTypeface(font2);

            }

            break;
        }
        // Remaining seconds without the seconds part: for 01:39 it gives 3600 + 2340 = 5940, shown
        // against the maximum set in getHangiVakit.
        int totalTime = ((Integer.valueOf(saat) * 60) * 60) + (Integer.valueOf(dakika) * 60);
        circular_progress.setCurrentProgress(totalTime);
    }

    /**
     * Shows the warning in bold with the highlight colour when the hour part is 0 and the minutes
     * are below kerehat_dk, otherwise hides it and uses white thin text; with the default 45, "00"
     * and "44" warn while "01" and "05" do not.
     */
    private void setProgresColor(String saat, String dakika) {

        Typeface font1 = ResourcesCompat.getFont(mContext, R.font.flexo_bold);
        Typeface font2 = ResourcesCompat.getFont(mContext, R.font.flexo_thin);

        // Both parts are parsed as integers, so "00" and "0" compare the same.
        if (Integer.valueOf(saat) == 0 && Integer.valueOf(dakika) < kerehat_dk) {
            tv_kerahat_text.setVisibility(View.VISIBLE);
            tv_kalan_saat.setTextColor(getResources().getColor(R.color.colorGunes));
            tv_kalan_saat.setTypeface(font1);
        } else {
            tv_kerahat_text.setVisibility(View.GONE);
            tv_kalan_saat.setTextColor(getResources().getColor(R.color.colorWight));
            tv_kalan_saat.setTypeface(font2);
        }
    }

    /**
     * Maps the stored flag to a boolean: exactly 1 is true, every other value, including 0 and
     * negatives, is false.
     */
    private boolean getIntConvertBoolean(int value){
        if(value ==1){
            return true;
        }else {
            return false;
        }
    }
}
