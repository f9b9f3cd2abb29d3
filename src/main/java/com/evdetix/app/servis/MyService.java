/*
 * Keeps a sticky foreground service alive that shows the selected town's six daily times in an
 * ongoing notification, with the current slot highlighted and a countdown to the next one.
 * onStartCommand first posts an empty notification. It then copies the location settings from
 * SettingDB into Constants and takes the month's list of times either from the cached JSON or from
 * a Volley download. Both paths end in setVakitler. setVakitler starts one worker thread that,
 * about every 900 ms, refreshes two widget providers, works out the current and next slot through
 * getHangiVakit and farkHesap, and rebuilds the notification. The fields context, currentVakit,
 * vakitList, thread and requestQueue are shared by the start path, the Volley callback and that
 * worker thread.
 */
package com.evdetix.app.servis;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evdetix.app.R;
import com.evdetix.app.activity.MainActivity;
import com.evdetix.app.broadcast.SensorRestarterBroadcastReceiver;
import com.evdetix.app.constants.Constants;
import com.evdetix.app.data.SettingDB;
import com.evdetix.app.entity.Vakit;
import com.evdetix.app.fragment.ayarlar.SecilenYerdenSapmaFragment;
import com.evdetix.app.net.Utility;
import com.evdetix.app.net.VakitUpdate;
import com.evdetix.app.time.DateRegulative;
import com.evdetix.app.time.MyDateFormat;
import com.evdetix.app.widget.NotificationWidget;
import com.evdetix.app.widget.VaktindeWidget;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

/**
 * Implementing ErrorListener adds warning, error and fatalError; each of the three logs the
 * exception message and sends the same broadcast to SensorRestarterBroadcastReceiver that
 * onDestroy and onTaskRemoved send.
 */
public class MyService extends Service implements ErrorListener {

    /**
     * Holds the application context and is assigned at the top of onStartCommand;
     * sendNotification, textAsBitmap, getVakitler and the worker thread all read it, so none of
     * them may run before the first start command.
     */
    private Context context;
    /**
     * Today's entry in the month list; it is written only by getcurrentVakit, which keeps the
     * previous value when no entry matches, and it is read by the worker thread on every cycle.
     */
    private Vakit currentVakit = null;
    /**
     * Replaced wholesale by each Gson parse from the cache or the network; a parse can give null,
     * which is why every use first checks for null and for a size above one.
     */
    private List<Vakit> vakitList = new ArrayList<>();

    private MyDateFormat myDateFormat;
    /**
     * Scratch state for getHangiVakit and getcurrentVakit; both methods reassign these fields on
     * each call and are synchronized on the service, so a call never sees another call's
     * half-built values.
     */
    private String simdikiVakit, birSonrakiVakit, sDate;

    private List<String> vakitler;
    private List<MyDateFormat> myDateFormatList;

    private SimpleDateFormat formatterOnlyDate;
    private Date date;

    private PendingIntent pendingIntent;
    private NotificationCompat.Builder builder;
    private Notification notification;
    private RemoteViews contentView;

    /**
     * The same id is used to create the channel and to build the notification; on API 26 and later
     * they must match, or the notification has no channel to post to.
     */
    public final String CHANNEL_ID = "ForegroundServiceChannel";

    private NotificationManager manager;
    private NotificationChannel serviceChannel;
    private Intent notificationIntent;

    /**
     * A new map is built on every getHangiVakit call, so a caller that keeps the returned map is
     * not affected by later calls.
     */
    private Map<String, Object> getHangiVakitmap;

    /**
     * Stores the re-decoded long date text; it is set only when sendNotification gets a non-null
     * entry and is read straight after in the same call.
     */
    private String name = "";
    private String decodedName;

    /**
     * The single worker loop; setVakitler interrupts a live one before it starts a replacement,
     * and onDestroy interrupts it on teardown.
     */
    private Thread thread;

    /**
     * Created lazily on the first download and then reused for later ones; onDestroy stops it if
     * it exists.
     */
    private RequestQueue requestQueue;

    /**
     * The service is only started, never bound, so binding yields no interface.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Decodes the drawable resource with the given id into a Bitmap through the stored application
     * context; RemoteViews takes the Bitmap through setImageViewBitmap.
     */
    private Bitmap textAsBitmap(int id) {

        return BitmapFactory.decodeResource(context.getResources(), id);
    }

    /**
     * Runs before each build of the notification; channels exist only from API 26 (O), and
     * creating one again with the same id is allowed, so the repeated calls leave the existing
     * channel in place.
     */
    private void createNotificationChannel() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            serviceChannel = new NotificationChannel(CHANNEL_ID, Utility.getInstance(context).getString(R.string.cons_notification), NotificationManager.IMPORTANCE_LOW);
            manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    /**
     * Returns true only when getprop prints a non-empty value for the MIUI version key; a null
     * from getSystemProperty (a failed command or no output) counts as empty, so the result is
     * then false.
     */
    public static boolean isMiUi() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    /**
     * Runs the shell command "getprop <key>" and returns the first line it prints. The result is
     * null when starting or reading the process throws IOException, or when the command prints
     * nothing, since readLine returns null at end of stream.
     */
    static public String getSystemProperty(String key) {
        String value = null;
        BufferedReader reader = null;
        Process p = null;
        try {
            // exec can throw IOException, for example when the command cannot be started, and that
            // leads to the catch block and a null result.
            p = Runtime.getRuntime().exec("getprop " + key);
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            value = reader.readLine();
            reader.close();
        } catch (IOException ioe) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The finally block still runs after this return, so the process is destroyed on the
            // failure path as well.
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Destroying the child process releases it even when its output was not read to the
            // end.
            if (p != null) p.destroy();
        }
        return value;
    }

    /**
     * Cancels the posted notification with the given id through the NotificationManager; the
     * foreground notification in this class always uses id 1.
     */
    public void clearNotLoc(Context context, int id) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.cancel(id);
    }

    /**
     * Builds the whole custom notification and posts it as the foreground notification. The
     * currentVakit parameter is the time string of the slot to highlight, not the field with the
     * same name, and currentTime is the "HH:mm" countdown that also picks the small icon. With a
     * null entry and empty strings, as on the first call from onStartCommand, the layout is posted
     * unfilled and the default icon is used.
     */
    public void sendNotification(Vakit vakit, String selectedTown, String currentTime, String currentVakit, Context context) {

        // On API 26 and later the channel has to exist before the notification refers to it by id.
        createNotificationChannel();

        notificationIntent = new Intent(this, MainActivity.class);

        // Tapping the notification opens MainActivity; request code 0 and no flags are passed, so
        // each call asks for the same PendingIntent.
        pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        // MIUI is checked first whatever the API level. Other devices on API 27 and above use
        // notification_layout, and API 26 and below use notification_layout_26; for example, a
        // non-MIUI device on API 26 takes the last branch.
        if (isMiUi()) {
            contentView = new RemoteViews(context.getPackageName(), R.layout.notification_layout_xiaomi);
        } else if (android.os.Build.VERSION.SDK_INT > 26) {
            contentView = new RemoteViews(context.getPackageName(), R.layout.notification_layout);
        } else {
            contentView = new RemoteViews(context.getPackageName(), R.layout.notification_layout_26);
        }

        if (vakit != null) {

            try {
                // Undoes text whose UTF-8 bytes were read as ISO-8859-1. For example, "ü" is C3 BC
                // in UTF-8; read as Latin-1 it shows as "Ã¼", getBytes gives C3 BC back, and
                // decoding those bytes as UTF-8 gives "ü" again.
                name = new String(vakit.getHicriTarihUzun().getBytes("ISO-8859-1"), "UTF-8");
                // Only the first "?" is replaced with "ü"; any later "?" characters stay as they
                // are, so "G?n ?" becomes "Gün ?".
                if (name.contains("?")) {
                    int position = name.indexOf("?");

                    name = name.substring(0, position) + "ü" + name.substring(position + 1, name.length());
                }

            } catch (UnsupportedEncodingException e) {
                // Both charsets are ones every Java runtime must support, so this catch only logs.
                e.printStackTrace();
            }

            // Html.fromHtml turns entities and tags into plain text, for example "&amp;" into "&",
            // before the text goes into the view.
            decodedName = Html.fromHtml(name).toString();


            // The town name comes from Constants.selectedTown on the worker path and is empty on
            // the first, placeholder call.
            contentView.setTextViewText(R.id.tv_il_ilçe, selectedTown);

            // The re-decoded text from getHicriTarihUzun is shown in the tv_miladi_tarih view.
            contentView.setTextViewText(R.id.tv_miladi_tarih, decodedName);

            // The countdown always gets colorGunes, the same color as the highlighted slot.
            contentView.setTextViewText(R.id.tv_current_saat, currentTime);
            contentView.setTextColor(R.id.tv_current_saat, context.getResources().getColor(R.color.colorGunes));

            // The six time strings fill the six views in the same order that getHangiVakit uses:
            // imsak, gunes, ogle, ikindi, aksam, yatsi.
            contentView.setTextViewText(R.id.tv_imsak, vakit.getImsak());
            contentView.setTextViewText(R.id.tv_gunes, vakit.getGunes());
            contentView.setTextViewText(R.id.tv_oglen, vakit.getOgle());
            contentView.setTextViewText(R.id.tv_ikindi, vakit.getIkindi());
            contentView.setTextViewText(R.id.tv_aksam, vakit.getAksam());
            contentView.setTextViewText(R.id.tv_yatsi, vakit.getYatsi());

            // The first of the six times whose string equals the given slot wins, so if two slots
            // hold the same time the earlier one is highlighted. If none match, the colors and
            // icons are left as they were set in the layout. The chosen slot and its heading get
            // colorGunes and all others colorWight.
            if (vakit.getImsak().equals(currentVakit)) {
                contentView.setTextColor(R.id.tv_imsak, context.getResources().getColor(R.color.colorGunes));
                contentView.setTextColor(R.id.tv_gunes, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_oglen, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_ikindi, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_aksam, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_yatsi, context.getResources().getColor(R.color.colorWight));


                contentView.setTextColor(R.id.tv_imsak_baslik, context.getResources().getColor(R.color.colorGunes));
                contentView.setTextColor(R.id.tv_gunes_baslik, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_oglen_baslik, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_ikindi_baslik, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_aksam_baslik, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_yatsi_baslik, context.getResources().getColor(R.color.colorWight));

                // The drawable with a trailing underscore marks the highlighted slot; the imsak
                // and gunes headings share ic_vektor_1 and ic_vektor_1_.
                contentView.setImageViewBitmap(R.id.iv_imsak_baslik, textAsBitmap(R.drawable.ic_vektor_1_));
                contentView.setImageViewBitmap(R.id.iv_gunes_baslik, textAsBitmap(R.drawable.ic_vektor_1));
                contentView.setImageViewBitmap(R.id.iv_oglen_baslik, textAsBitmap(R.drawable.ic_vektor_2));
                contentView.setImageViewBitmap(R.id.iv_ikindi_baslik, textAsBitmap(R.drawable.ic_vektor_3));
                contentView.setImageViewBitmap(R.id.iv_aksam_baslik, textAsBitmap(R.drawable.ic_vektor_4));
                contentView.setImageViewBitmap(R.id.iv_yatsi_baslik, textAsBitmap(R.drawable.ic_vektor_5));


            } else if (vakit.getGunes().equals(currentVakit)) {
                // Same pattern as the imsak branch, with the second slot highlighted.
                contentView.setTextColor(R.id.tv_imsak, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_gunes, context.getResources().getColor(R.color.colorGunes));
                contentView.setTextColor(R.id.tv_oglen, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_ikindi, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_aksam, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_yatsi, context.getResources().getColor(R.color.colorWight));


                contentView.setTextColor(R.id.tv_imsak_baslik, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_gunes_baslik, context.getResources().getColor(R.color.colorGunes));
                contentView.setTextColor(R.id.tv_oglen_baslik, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_ikindi_baslik, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_aksam_baslik, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_yatsi_baslik, context.getResources().getColor(R.color.colorWight));

                contentView.setImageViewBitmap(R.id.iv_imsak_baslik, textAsBitmap(R.drawable.ic_vektor_1));
                contentView.setImageViewBitmap(R.id.iv_gunes_baslik, textAsBitmap(R.drawable.ic_vektor_1_));
                contentView.setImageViewBitmap(R.id.iv_oglen_baslik, textAsBitmap(R.drawable.ic_vektor_2));
                contentView.setImageViewBitmap(R.id.iv_ikindi_baslik, textAsBitmap(R.drawable.ic_vektor_3));
                contentView.setImageViewBitmap(R.id.iv_aksam_baslik, textAsBitmap(R.drawable.ic_vektor_4));
                contentView.setImageViewBitmap(R.id.iv_yatsi_baslik, textAsBitmap(R.drawable.ic_vektor_5));

            } else if (vakit.getOgle().equals(currentVakit)) {
                // Same pattern, with the third slot highlighted and its heading icon switched to
                // ic_vektor_2_.
                contentView.setTextColor(R.id.tv_imsak, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_gunes, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_oglen, context.getResources().getColor(R.color.colorGunes));
                contentView.setTextColor(R.id.tv_ikindi, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_aksam, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_yatsi, context.getResources().getColor(R.color.colorWight));


                contentView.setTextColor(R.id.tv_imsak_baslik, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_gunes_baslik, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_oglen_baslik, context.getResources().getColor(R.color.colorGunes));
                contentView.setTextColor(R.id.tv_ikindi_baslik, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_aksam_baslik, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_yatsi_baslik, context.getResources().getColor(R.color.colorWight));

                contentView.setImageViewBitmap(R.id.iv_imsak_baslik, textAsBitmap(R.drawable.ic_vektor_1));
                contentView.setImageViewBitmap(R.id.iv_gunes_baslik, textAsBitmap(R.drawable.ic_vektor_1));
                contentView.setImageViewBitmap(R.id.iv_oglen_baslik, textAsBitmap(R.drawable.ic_vektor_2_));
                contentView.setImageViewBitmap(R.id.iv_ikindi_baslik, textAsBitmap(R.drawable.ic_vektor_3));
                contentView.setImageViewBitmap(R.id.iv_aksam_baslik, textAsBitmap(R.drawable.ic_vektor_4));
                contentView.setImageViewBitmap(R.id.iv_yatsi_baslik, textAsBitmap(R.drawable.ic_vektor_5));


            } else if (vakit.getIkindi().equals(currentVakit)) {
                // Same pattern, with the fourth slot highlighted and ic_vektor_3_ as its heading
                // icon.
                contentView.setTextColor(R.id.tv_imsak, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_gunes, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_oglen, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_ikindi, context.getResources().getColor(R.color.colorGunes));
                contentView.setTextColor(R.id.tv_aksam, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_yatsi, context.getResources().getColor(R.color.colorWight));

                contentView.setTextColor(R.id.tv_imsak_baslik, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_gunes_baslik, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_oglen_baslik, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_ikindi_baslik, context.getResources().getColor(R.color.colorGunes));
                contentView.setTextColor(R.id.tv_aksam_baslik, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_yatsi_baslik, context.getResources().getColor(R.color.colorWight));

                contentView.setImageViewBitmap(R.id.iv_imsak_baslik, textAsBitmap(R.drawable.ic_vektor_1));
                contentView.setImageViewBitmap(R.id.iv_gunes_baslik, textAsBitmap(R.drawable.ic_vektor_1));
                contentView.setImageViewBitmap(R.id.iv_oglen_baslik, textAsBitmap(R.drawable.ic_vektor_2));
                contentView.setImageViewBitmap(R.id.iv_ikindi_baslik, textAsBitmap(R.drawable.ic_vektor_3_));
                contentView.setImageViewBitmap(R.id.iv_aksam_baslik, textAsBitmap(R.drawable.ic_vektor_4));
                contentView.setImageViewBitmap(R.id.iv_yatsi_baslik, textAsBitmap(R.drawable.ic_vektor_5));


            } else if (vakit.getAksam().equals(currentVakit)) {
                // Same pattern, with the fifth slot highlighted and ic_vektor_4_ as its heading
                // icon.
                contentView.setTextColor(R.id.tv_imsak, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_gunes, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_oglen, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_ikindi, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_aksam, context.getResources().getColor(R.color.colorGunes));
                contentView.setTextColor(R.id.tv_yatsi, context.getResources().getColor(R.color.colorWight));


                contentView.setTextColor(R.id.tv_imsak_baslik, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_gunes_baslik, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_oglen_baslik, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_ikindi_baslik, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_aksam_baslik, context.getResources().getColor(R.color.colorGunes));
                contentView.setTextColor(R.id.tv_yatsi_baslik, context.getResources().getColor(R.color.colorWight));

                contentView.setImageViewBitmap(R.id.iv_imsak_baslik, textAsBitmap(R.drawable.ic_vektor_1));
                contentView.setImageViewBitmap(R.id.iv_gunes_baslik, textAsBitmap(R.drawable.ic_vektor_1));
                contentView.setImageViewBitmap(R.id.iv_oglen_baslik, textAsBitmap(R.drawable.ic_vektor_2));
                contentView.setImageViewBitmap(R.id.iv_ikindi_baslik, textAsBitmap(R.drawable.ic_vektor_3));
                contentView.setImageViewBitmap(R.id.iv_aksam_baslik, textAsBitmap(R.drawable.ic_vektor_4_));
                contentView.setImageViewBitmap(R.id.iv_yatsi_baslik, textAsBitmap(R.drawable.ic_vektor_5));


            } else if (vakit.getYatsi().equals(currentVakit)) {
                // Yatsi is also chosen late at night and before imsak, because getHangiVakit wraps
                // the slot before imsak round to index 5.
                contentView.setTextColor(R.id.tv_imsak, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_gunes, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_oglen, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_ikindi, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_aksam, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_yatsi, context.getResources().getColor(R.color.colorGunes));


                contentView.setTextColor(R.id.tv_imsak_baslik, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_gunes_baslik, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_oglen_baslik, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_ikindi_baslik, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_aksam_baslik, context.getResources().getColor(R.color.colorWight));
                contentView.setTextColor(R.id.tv_yatsi_baslik, context.getResources().getColor(R.color.colorGunes));

                contentView.setImageViewBitmap(R.id.iv_imsak_baslik, textAsBitmap(R.drawable.ic_vektor_1));
                contentView.setImageViewBitmap(R.id.iv_gunes_baslik, textAsBitmap(R.drawable.ic_vektor_1));
                contentView.setImageViewBitmap(R.id.iv_oglen_baslik, textAsBitmap(R.drawable.ic_vektor_2));
                contentView.setImageViewBitmap(R.id.iv_ikindi_baslik, textAsBitmap(R.drawable.ic_vektor_3));
                contentView.setImageViewBitmap(R.id.iv_aksam_baslik, textAsBitmap(R.drawable.ic_vektor_4));
                contentView.setImageViewBitmap(R.id.iv_yatsi_baslik, textAsBitmap(R.drawable.ic_vektor_5_));


            }
        }

        // The plain status icon stays in use unless the countdown is under one hour.
        int icon = R.drawable.ic_stat_vaktinde;

        // An empty countdown, as on the placeholder call from onStartCommand, skips parsing and
        // keeps the default icon.
        if (!currentTime.equals("")) {
            // Parses fixed positions of "HH:mm": characters 0–1 are the hours and 3–4 the minutes,
            // so "00:07" gives hour 0 and minute 7.
            int hour = Integer.valueOf(currentTime.substring(0, 2));
            int minutes = Integer.valueOf(currentTime.substring(3, 5));
            // A per-minute icon is used only during the last hour before the next slot; for
            // example, "00:07" selects ic_stat_vaktinde_07, while "01:07" keeps the default.
            if (hour == 0 && minutes < 60) {
                // Each minute from 0 to 59 maps to its own drawable with the same two-digit
                // suffix.
                switch (minutes) {
                    case 0:
                        icon = R.drawable.ic_stat_vaktinde_00;
                        break;
                    case 1:
                        icon = R.drawable.ic_stat_vaktinde_01;
                        break;
                    case 2:
                        icon = R.drawable.ic_stat_vaktinde_02;
                        break;
                    case 3:
                        icon = R.drawable.ic_stat_vaktinde_03;
                        break;
                    case 4:
                        icon = R.drawable.ic_stat_vaktinde_04;
                        break;
                    case 5:
                        icon = R.drawable.ic_stat_vaktinde_05;
                        break;
                    case 6:
                        icon = R.drawable.ic_stat_vaktinde_06;
                        break;
                    case 7:
                        icon = R.drawable.ic_stat_vaktinde_07;
                        break;
                    case 8:
                        icon = R.drawable.ic_stat_vaktinde_08;
                        break;
                    case 9:
                        icon = R.drawable.ic_stat_vaktinde_09;
                        break;
                    case 10:
                        icon = R.drawable.ic_stat_vaktinde_10;
                        break;
                    case 11:
                        icon = R.drawable.ic_stat_vaktinde_11;
                        break;
                    case 12:
                        icon = R.drawable.ic_stat_vaktinde_12;
                        break;
                    case 13:
                        icon = R.drawable.ic_stat_vaktinde_13;
                        break;
                    case 14:
                        icon = R.drawable.ic_stat_vaktinde_14;
                        break;
                    case 15:
                        icon = R.drawable.ic_stat_vaktinde_15;
                        break;
                    case 16:
                        icon = R.drawable.ic_stat_vaktinde_16;
                        break;
                    case 17:
                        icon = R.drawable.ic_stat_vaktinde_17;
                        break;
                    case 18:
                        icon = R.drawable.ic_stat_vaktinde_18;
                        break;
                    case 19:
                        icon = R.drawable.ic_stat_vaktinde_19;
                        break;
                    case 20:
                        icon = R.drawable.ic_stat_vaktinde_20;
                        break;
                    case 21:
                        icon = R.drawable.ic_stat_vaktinde_21;
                        break;
                    case 22:
                        icon = R.drawable.ic_stat_vaktinde_22;
                        break;
                    case 23:
                        icon = R.drawable.ic_stat_vaktinde_23;
                        break;
                    case 24:
                        icon = R.drawable.ic_stat_vaktinde_24;
                        break;
                    case 25:
                        icon = R.drawable.ic_stat_vaktinde_25;
                        break;
                    case 26:
                        icon = R.drawable.ic_stat_vaktinde_26;
                        break;
                    case 27:
                        icon = R.drawable.ic_stat_vaktinde_27;
                        break;
                    case 28:
                        icon = R.drawable.ic_stat_vaktinde_28;
                        break;
                    case 29:
                        icon = R.drawable.ic_stat_vaktinde_29;
                        break;
                    case 30:
                        icon = R.drawable.ic_stat_vaktinde_30;
                        break;
                    case 31:
                        icon = R.drawable.ic_stat_vaktinde_31;
                        break;
                    case 32:
                        icon = R.drawable.ic_stat_vaktinde_32;
                        break;
                    case 33:
                        icon = R.drawable.ic_stat_vaktinde_33;
                        break;
                    case 34:
                        icon = R.drawable.ic_stat_vaktinde_34;
                        break;
                    case 35:
                        icon = R.drawable.ic_stat_vaktinde_35;
                        break;
                    case 36:
                        icon = R.drawable.ic_stat_vaktinde_36;
                        break;
                    case 37:
                        icon = R.drawable.ic_stat_vaktinde_37;
                        break;
                    case 38:
                        icon = R.drawable.ic_stat_vaktinde_38;
                        break;
                    case 39:
                        icon = R.drawable.ic_stat_vaktinde_39;
                        break;
                    case 40:
                        icon = R.drawable.ic_stat_vaktinde_40;
                        break;
                    case 41:
                        icon = R.drawable.ic_stat_vaktinde_41;
                        break;
                    case 42:
                        icon = R.drawable.ic_stat_vaktinde_42;
                        break;
                    case 43:
                        icon = R.drawable.ic_stat_vaktinde_43;
                        break;
                    case 44:
                        icon = R.drawable.ic_stat_vaktinde_44;
                        break;
                    case 45:
                        icon = R.drawable.ic_stat_vaktinde_45;
                        break;
                    case 46:
                        icon = R.drawable.ic_stat_vaktinde_46;
                        break;
                    case 47:
                        icon = R.drawable.ic_stat_vaktinde_47;
                        break;
                    case 48:
                        icon = R.drawable.ic_stat_vaktinde_48;
                        break;
                    case 49:
                        icon = R.drawable.ic_stat_vaktinde_49;
                        break;
                    case 50:
                        icon = R.drawable.ic_stat_vaktinde_50;
                        break;
                    case 51:
                        icon = R.drawable.ic_stat_vaktinde_51;
                        break;
                    case 52:
                        icon = R.drawable.ic_stat_vaktinde_52;
                        break;
                    case 53:
                        icon = R.drawable.ic_stat_vaktinde_53;
                        break;
                    case 54:
                        icon = R.drawable.ic_stat_vaktinde_54;
                        break;
                    case 55:
                        icon = R.drawable.ic_stat_vaktinde_55;
                        break;
                    case 56:
                        icon = R.drawable.ic_stat_vaktinde_56;
                        break;
                    case 57:
                        icon = R.drawable.ic_stat_vaktinde_57;
                        break;
                    case 58:
                        icon = R.drawable.ic_stat_vaktinde_58;
                        break;
                    case 59:
                        icon = R.drawable.ic_stat_vaktinde_59;
                        break;
                }
            }
        }

        // Ongoing and not auto-cancelling, so the user cannot swipe it away. It has no sound and
        // public lock-screen visibility, and tapping it runs the MainActivity intent.
        builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setCustomContentView(contentView)
                .setSmallIcon(icon)
                .setOngoing(true)
                .setAutoCancel(false)
                .setSound(null)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(pendingIntent);

        notification = builder.build();

        if (notification != null) {
            // Every call posts under the fixed id 1, so each rebuild replaces the same
            // notification and keeps the service in the foreground. Calling it at the very start
            // of onStartCommand puts the service in the foreground before any storage or network
            // work.
            startForeground(1, notification);
        }

    }


    /**
     * The framework creates services through a public no-argument constructor; all setup happens
     * in onStartCommand instead.
     */
    public MyService() {
    }

    /**
     * Nothing is set up here; context and the data are loaded in onStartCommand, which runs again
     * on every start request.
     */
    @Override
    public void onCreate() {
        super.onCreate();


    }

    /**
     * Runs on each start request and does not read the intent. It can therefore run many times,
     * and each run reloads the settings and, through setVakitler, replaces the worker thread.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Must come first, since sendNotification and every later step read the context field.
        context = getApplicationContext();

        // Posts the unfilled notification at once, with no entry, town, countdown or highlighted
        // slot.
        sendNotification(null, "", "", "", context);

        // The cached month list as JSON; null here means nothing is stored yet, which leads to a
        // download.
        String vakitlerJson = SettingDB.getInstance(context).getSetting("vakitler", null).getValue_str();

        // The location is copied into static Constants fields, which the worker thread and the
        // download URL read later.
        Constants.selectedCountry = SettingDB.getInstance(context).getSetting("selectedCountry", null).getValue_str();
        Constants.selectedCountryCod = SettingDB.getInstance(context).getSetting("selectedCountryCod", null).getValue_str();

        Constants.selectedCity = SettingDB.getInstance(context).getSetting("selectedCity", null).getValue_str();
        Constants.selectedCityCod = SettingDB.getInstance(context).getSetting("selectedCityCod", null).getValue_str();

        Constants.selectedTown = SettingDB.getInstance(context).getSetting("selectedTown", null).getValue_str();
        Constants.selectedTownCod = SettingDB.getInstance(context).getSetting("selectedTownCod", null).getValue_str();

        Log.e("Servis", Constants.selectedTown + " / " + Constants.selectedTownCod);

        // With no cache and no network nothing more happens, and the unfilled notification stays
        // until a later start.
        if (vakitlerJson == null) {
            if (Utility.getInstance(context).internetErisimi()) {
                // The request URL is the api_town string resource followed directly by the town
                // code.
                getVakitler(Utility.getInstance(context).getString(R.string.api_town) + Constants.selectedTownCod);
            }
        } else {

            try {
                // Applies the same ISO-8859-1 to UTF-8 re-decoding as the network response before
                // Gson parses the list.
                String decoded = new String(vakitlerJson.getBytes("ISO-8859-1"), "UTF-8");
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<Vakit>>() {
                }.getType();
                vakitList = gson.fromJson(decoded, type);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // More than one entry is required, so an empty or one-entry list leaves
            // Constants.vakitList unchanged and no worker starts.
            if (vakitList != null && vakitList.size() > 1) {
                Constants.vakitList = vakitList;
                setVakitler();
            }

        }
        // START_STICKY asks the system to recreate the service after it is killed and to call
        // onStartCommand again.
        return START_STICKY;
    }

    /**
     * Sends an asynchronous GET through Volley; the response listener runs later, and this method
     * returns at once. On a usable response it records the date, stores the list in SettingDB and
     * calls setVakitler; failures are dropped.
     */
    private void getVakitler(String url) {

        // One queue is kept for the life of the service, so repeated downloads share it.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body is ignored, and the current list and settings stay as they
                        // are.
                        if (!response.equals("")) {

                            String decoded = response;
                            try {

                                // The body is treated as UTF-8 bytes that were read as ISO-8859-1,
                                // and it is decoded back as UTF-8.
                                byte[] bytes = response.getBytes("ISO-8859-1");
                                decoded = new String(bytes, "UTF-8");

                                Gson gson = new Gson();
                                Type type = new TypeToken<ArrayList<Vakit>>() {
                                }.getType();
                                vakitList = gson.fromJson(decoded, type);

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                                return;
                            }

                            // The same rule as the cache path: a list needs at least two entries
                            // before it is used.
                            if (vakitList != null && vakitList.size() > 1) {
                                Constants.vakitList = vakitList;
                                // The dd.MM.yyyy pattern matches the one used in getcurrentVakit
                                // and in setVakitler's date check, so the stored date and today's
                                // date can be compared as strings.
                                @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");

                                Date newDate = new Date(System.currentTimeMillis());

                                String guncellemeTarihi = formatter.format(newDate);
                                // Saving today's date lets setVakitler skip a second download on
                                // the same day when no entry matches today.
                                SettingDB.getInstance(MyService.this.context).duzenle("guncelleme_tarihi", guncellemeTarihi);
                                // The stored list is the result of getSapmali applied to the
                                // parsed list, while Constants.vakitList keeps the parsed list for
                                // this run; the next start reads the stored version.
                                SettingDB.getInstance(MyService.this.context).duzenle("vakitler", SecilenYerdenSapmaFragment.getSapmali(MyService.this.context, vakitList));

                                // Called from Volley's response listener, which it delivers on the
                                // main thread; the repeated work happens in the worker thread that
                                // setVakitler starts.
                                setVakitler();

                            }

                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            // Errors are dropped with no retry here; the next download only happens on a later
            // start or when setVakitler finds no entry for today.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });


        requestQueue.add(stringRequest);


    }

    /**
     * Chooses between two paths. If today's entry exists, it starts the refresh loop; if not, it
     * downloads again, but only when the stored date is not today and the network is reachable.
     */
    private void setVakitler() {

        // The interrupt ends the old loop at its next sleep, because Thread.sleep throws
        // InterruptedException when the interrupt flag is set. This stops two loops from posting
        // the notification at once.
        if (thread != null && thread.isAlive()) thread.interrupt();

        // Besides testing for today's entry, this call stores it in currentVakit, which the new
        // thread reads.
        if (getcurrentVakit(Constants.vakitList) != null) {

            thread = new Thread() {

                public void run() {

                    // The loop runs as long as VakitUpdate's servisCalisiyormu returns true, and
                    // it ends when that returns false or the thread is interrupted during sleep.
                    while (VakitUpdate.getInstance(context).servisCalisiyormu()) {

                        try {

                            // Sends ACTION_APPWIDGET_UPDATE with every placed NotificationWidget
                            // id to that provider, so those widgets refresh on each cycle.
                            Intent updateIntent = new Intent(context, NotificationWidget.class);
                            updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                            int[] ids = AppWidgetManager.getInstance(getApplication())
                                    .getAppWidgetIds(new ComponentName(getApplication(), NotificationWidget.class));
                            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                            sendBroadcast(updateIntent);


                            // The same refresh broadcast, sent to every placed VaktindeWidget.
                            Intent updateIntent3 = new Intent(context, VaktindeWidget.class);
                            updateIntent3.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                            int[] ids3 = AppWidgetManager.getInstance(getApplication())
                                    .getAppWidgetIds(new ComponentName(getApplication(), VaktindeWidget.class));
                            updateIntent3.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids3);
                            sendBroadcast(updateIntent3);

                            // Uses the currentVakit field, so each cycle works from the entry that
                            // the last getcurrentVakit call found.
                            Map<String, Object> getHangiVakit = getHangiVakit(currentVakit);
                            String simdikiVakit = (String) getHangiVakit.get("simdikiVakit");
                            String birSonrakiVakit = (String) getHangiVakit.get("birSonrakiVakit");

                            // farkHesap on the next slot gives the time left until it; the first
                            // five characters of DateRegulative's formatted text are kept as the
                            // "HH:mm" that sendNotification parses.
                            MyDateFormat myDateFormat = farkHesap(birSonrakiVakit);
                            String currentTime = DateRegulative.getInstance().getStringFormat(myDateFormat);
                            currentTime = currentTime.substring(0, 5);

                            sendNotification(currentVakit, Constants.selectedTown, currentTime, simdikiVakit, context);


                            // updates currentVakit only when today's entry is found
                            getcurrentVakit(Constants.vakitList);

                            // Sleeping just under a second lets the minute countdown advance
                            // promptly, and an interrupt during this sleep is what stops the loop.
                            Thread.sleep(900);
                        } catch (InterruptedException e) {

                            e.printStackTrace();
                            // Returning ends run, so an interrupted thread never posts again.
                            return;
                        }

                        // A garbage-collection hint on every cycle, after the new notification
                        // views have been built.
                        System.gc();

                    }
                }
            };

            thread.start();


        } else if (!new SimpleDateFormat("dd.MM.yyyy").format(new Date(System.currentTimeMillis()))
                .equals(SettingDB.getInstance(context).getSetting("guncelleme_tarihi", "").getValue_str())
                && Utility.getInstance(context).internetErisimi()) {
            // Today is no longer in the stored month: the town's times are fetched again, at
            // most once a day.
            getVakitler(Utility.getInstance(context).getString(R.string.api_town) + Constants.selectedTownCod);
        }

    }


    /**
     * Searches the list in order for the first entry whose getMiladiTarihKisa equals today as
     * dd.MM.yyyy, stores it in currentVakit and returns it. An empty list or no match returns null
     * and leaves currentVakit unchanged.
     */
    private synchronized Vakit getcurrentVakit(List<Vakit> vakitList) {

        // Uses the device's default locale and time zone, so "today" follows the phone's clock.
        formatterOnlyDate = new SimpleDateFormat("dd.MM.yyyy");
        date = new Date(System.currentTimeMillis());
        sDate = formatterOnlyDate.format(date);

        for (int i = 0; i < vakitList.size(); i++)
            if (sDate.equals(vakitList.get(i).getMiladiTarihKisa())) {
                currentVakit = vakitList.get(i);
                return currentVakit;
            }
        return null;
    }

    /**
     * Returns a map whose keys "simdikiVakit" and "birSonrakiVakit" hold the time strings of the
     * current and the next slot. It walks the six times in order and takes the first whose
     * farkHesap result has day, month and year all zero but a non-zero hour, minute or second. For
     * example, if ogle (index 2) is the first such time, the next slot is ogle and the current one
     * is gunes (index 1).
     */
    private synchronized Map<String, Object> getHangiVakit(Vakit vakit) {

        // A fresh map and lists on every call, so values from the previous cycle cannot leak into
        // this one.
        getHangiVakitmap = new HashMap<>();

        simdikiVakit = null;
        birSonrakiVakit = null;
        vakitler = new ArrayList<>();

        vakitler.add(vakit.getImsak());
        vakitler.add(vakit.getGunes());
        vakitler.add(vakit.getOgle());
        vakitler.add(vakit.getIkindi());
        vakitler.add(vakit.getAksam());
        vakitler.add(vakit.getYatsi());


        myDateFormatList = new ArrayList<>();
        for (int i = 0; i < vakitler.size(); i++) {
            myDateFormat = farkHesap(vakitler.get(i));
            myDateFormatList.add(myDateFormat);
            if (myDateFormat.getsDay() == 0 && myDateFormat.getsMonth() == 0 && myDateFormat.getsYear() == 0) {
                if (myDateFormat.getsHour() != 0 || myDateFormat.getsMinute() != 0 || myDateFormat.getsSecond() != 0) {
                    birSonrakiVakit = vakitler.get(i);
                    // The slot before imsak wraps round to yatsi at index 5.
                    if (i == 0) simdikiVakit = vakitler.get(5);
                    else simdikiVakit = vakitler.get(i - 1);
                    break;
                }

            }

        }

        // Used when no time passed the test in the loop. The slot whose difference has the
        // smallest hour value becomes the next one, and on a tie the earliest wins, because the
        // comparison is strict. For example, hours 5, 3, 3, 7, 9, 10 give index 1: the next slot
        // is gunes and the current one is imsak.
        if (simdikiVakit == null && birSonrakiVakit == null) {
            // minSecond holds the smallest hour value seen so far, starting from the first slot's.
            int minSecond = myDateFormatList.get(0).getsHour();
            int index = 0;
            for (int i = 0; i < myDateFormatList.size(); i++)
                if (minSecond > myDateFormatList.get(i).getsHour()) {
                    minSecond = myDateFormatList.get(i).getsHour();
                    index = i;
                }

            birSonrakiVakit = vakitler.get(index);
            if (index == 0) simdikiVakit = vakitler.get(5);
            else simdikiVakit = vakitler.get(index - 1);

        }

        getHangiVakitmap.put("simdikiVakit", simdikiVakit);
        getHangiVakitmap.put("birSonrakiVakit", birSonrakiVakit);

        return getHangiVakitmap;
    }

    /**
     * Builds two Calendars from the current moment and sets year, month and day to 0 on both, so
     * that only the time of day can differ. The second Calendar gets the hour and minute of the
     * "HH:mm" string and second 0, and both millisecond values go to DateRegulative.getDifference
     * with the target first. A null or empty string counts as 00:00.
     */
    private MyDateFormat farkHesap(String vakit) {
        String vakitHour = "0", vakitMinute = "0";

        if (vakit != null && !vakit.equals("")) {
            // Reads fixed positions, so the string must look like "HH:mm"; for example, "05:42"
            // gives hour "05" and minute "42".
            vakitHour = vakit.substring(0, 2);
            vakitMinute = vakit.substring(3, 5);
        }

        Calendar dateNow = Calendar.getInstance();
        dateNow.set(Calendar.YEAR, 0);
        dateNow.set(Calendar.MONTH, 0);
        dateNow.set(Calendar.DAY_OF_MONTH, 0);

        Calendar date = Calendar.getInstance();
        date.set(Calendar.YEAR, 0);
        date.set(Calendar.MONTH, 0);
        date.set(Calendar.DAY_OF_MONTH, 0);
        // Neither Calendar resets its milliseconds, and both come from the same moment, so only
        // hours, minutes and seconds differ. For example, at 13:20:15 and with the string "13:45",
        // the target is 13:45:00 and the current time 13:20:15.
        date.set(Calendar.HOUR_OF_DAY, Integer.valueOf(vakitHour));
        date.set(Calendar.MINUTE, Integer.valueOf(vakitMinute));
        date.set(Calendar.SECOND, 0);

        return DateRegulative.getInstance().getDifference(date.getTimeInMillis(), dateNow.getTimeInMillis());

    }

    /**
     * Only adds a garbage-collection hint after the framework's own handling.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    /**
     * Interrupts the worker so it stops at its next sleep and stops the Volley queue so no pending
     * download calls setVakitler afterwards. It then sends the broadcast to
     * SensorRestarterBroadcastReceiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (thread != null && thread.isAlive()) thread.interrupt();

        if (requestQueue != null) requestQueue.stop();

        Intent broadcastIntent = new Intent(this, SensorRestarterBroadcastReceiver.class);
        sendBroadcast(broadcastIntent);
        Log.e("Servis", "onDestroy Servis yok oldu");
    }

    /**
     * Runs when the app's task is removed from recents; it sends the same broadcast to
     * SensorRestarterBroadcastReceiver but leaves the worker thread and the request queue running.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        Intent broadcastIntent = new Intent(this, SensorRestarterBroadcastReceiver.class);
        sendBroadcast(broadcastIntent);
        Log.e("Servis", "onTaskRemoved Servis yok oldu");
    }

    /**
     * Like error and fatalError below, it sends the same broadcast to
     * SensorRestarterBroadcastReceiver and logs the exception message.
     */
    @Override
    public void warning(TransformerException exception) {
        Intent broadcastIntent = new Intent(this, SensorRestarterBroadcastReceiver.class);
        sendBroadcast(broadcastIntent);
        Log.e("Servis", "warning Servis yok oldu\n" + exception.getMessage());
    }

    @Override
    public void error(TransformerException exception) {
        Intent broadcastIntent = new Intent(this, SensorRestarterBroadcastReceiver.class);
        sendBroadcast(broadcastIntent);
        Log.e("Servis", "error Servis yok oldu\n" + exception.getMessage());
    }

    @Override
    public void fatalError(TransformerException exception) {
        Intent broadcastIntent = new Intent(this, SensorRestarterBroadcastReceiver.class);
        sendBroadcast(broadcastIntent);
        Log.e("Servis", "fatalError Servis yok oldu\n" + exception.getMessage());
    }


}
