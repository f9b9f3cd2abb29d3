/*
 * Fills a home-screen widget with today's six times from a month list stored as JSON under the
 * "vakitler" setting, counts down to the next time and highlights the time whose period is now
 * running. onUpdate sends each widget id through updateAppWidget, which builds the views and calls
 * setNotificationWidget. setNotificationWidget decodes the stored list, finds today's entry and
 * passes it to getHangiVakit for the countdown and highlight. When today's entry is late in the
 * list, getcurrentVakit also asks the server for a new list through getVakitler, and the answer is
 * written back to the same setting for later updates. The parsed lists and the selected town are
 * shared through static fields in Constants.
 */
package com.evdetix.app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evdetix.app.R;
import com.evdetix.app.activity.MainActivity;
import com.evdetix.app.constants.Constants;
import com.evdetix.app.data.SettingDB;
import com.evdetix.app.entity.Vakit;
import com.evdetix.app.fragment.ayarlar.SecilenYerdenSapmaFragment;
import com.evdetix.app.net.Utility;
import com.evdetix.app.time.DateRegulative;
import com.evdetix.app.time.MyDateFormat;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Widget provider whose logic lives in static helpers, so each update rebuilds its views from the
 * stored settings rather than from instance state.
 */
public class NotificationWidget extends AppWidgetProvider
{
    /**
     * Highlight and normal text colours, loaded again from resources on every updateAppWidget call
     * before setNotificationWidget reads colorGunes.
     */
    private static int colorGunes;
    private static int colorWight;
    /**
     * List parsed from the latest network response in getVakitler; the parameter of
     * getcurrentVakit and the local list in getHangiVakit share this name but do not touch this
     * field.
     */
    private static List<Vakit> vakitList;

    /**
     * Builds a fresh RemoteViews for one widget id, fills it and pushes it, so nothing from an
     * earlier update carries over into the new views.
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId)
    {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_widget);

        // These must be set before setNotificationWidget runs, because it colours the countdown
        // with colorGunes.
        colorGunes = context.getResources().getColor(R.color.colorGunes);
        colorWight = context.getResources().getColor(R.color.colorWight);

        // Tapping the area with id ll_on_click opens MainActivity; request code 0 is the same for
        // every widget id.
        Intent onClick = new Intent(context, MainActivity.class);
        PendingIntent onClickpending = PendingIntent.getActivity(context, 0, onClick, 0);
        views.setOnClickPendingIntent(R.id.ll_on_click, onClickpending);

        // If the stored list is missing or has no entry for today, this leaves the views unfilled
        // and the layout's own content is pushed.
        setNotificationWidget(context, views);

        // Nothing reaches the home screen until this call, so every view change above has to
        // happen before it.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Decodes the stored month list into Constants.vakitList, picks today's entry and writes the
     * town, date and six times into the views before getHangiVakit adds the countdown and
     * highlight.
     */
    private static void setNotificationWidget(Context context, RemoteViews views)
    {
        // A null stored value means no list has been saved yet, and the method returns without
        // touching the views.
        String s = SettingDB.getInstance(context).getSetting("vakitler",null).getValue_str();
        if (s == null) return;

        try {
            // Stored text is re-decoded from ISO-8859-1 bytes as UTF-8
            byte[] b = s.getBytes("ISO-8859-1");
            s = new String(b, "UTF-8");
            // TypeToken keeps the generic element type so Gson builds Vakit objects rather than
            // untyped maps.
            Type listType = new TypeToken<ArrayList<Vakit>>() {}.getType();
            Constants.vakitList = new Gson().fromJson(s, listType);

            // Gson gives null for input such as the JSON literal null, and then nothing is drawn.
            if (Constants.vakitList != null) {
                // May also start a background refresh of the list; the entry returned still comes
                // from the list decoded here.
                Vakit currentVakit = getcurrentVakit(Constants.vakitList,context);
                if (currentVakit != null) {

                    // The town shown is read from settings on each update and also cached in
                    // Constants.selectedTown.
                    Constants.selectedTown = SettingDB.getInstance(context).getSetting("selectedTown", null).getValue_str();
                    views.setTextViewText(R.id.tv_il_ilçe, Constants.selectedTown);
                    // The view named for the Gregorian date is given the entry's long Hijri date
                    // text.
                    views.setTextViewText(R.id.tv_miladi_tarih, currentVakit.getHicriTarihUzun());


                    // The countdown is always drawn in the highlight colour; its text is set later
                    // in getHangiVakit.
                    views.setTextColor(R.id.tv_current_saat, colorGunes);
                    views.setTextViewText(R.id.tv_imsak, currentVakit.getImsak());
                    views.setTextViewText(R.id.tv_gunes, currentVakit.getGunes());
                    views.setTextViewText(R.id.tv_oglen, currentVakit.getOgle());
                    views.setTextViewText(R.id.tv_ikindi, currentVakit.getIkindi());
                    views.setTextViewText(R.id.tv_aksam, currentVakit.getAksam());
                    views.setTextViewText(R.id.tv_yatsi, currentVakit.getYatsi());

                    // Runs last because it reads the six times just shown and overrides their
                    // default text colours.
                    getHangiVakit(currentVakit,views,context);
                }

            }

        } catch (UnsupportedEncodingException e) {
            // On a decoding failure the stack trace is printed and the views stay as the layout
            // defines them.
            e.printStackTrace();
        }
    }

   /**
    * Returns the entry whose short Gregorian date equals today's, or null when none matches.
    */
   private static Vakit getcurrentVakit(List<Vakit> vakitList, Context context)
   {
        // Uses the device's default time zone; the stored dates must match this exact pattern with
        // leading zeros, so day 5 has to appear as 05.
        String currentTime = new SimpleDateFormat("dd.MM.yyyy").format(new Date(System.currentTimeMillis()));

        // Linear scan; with duplicate dates the first match wins.
        for (int i = 0; i < vakitList.size(); i++) {

            if (currentTime.equals(vakitList.get(i).getMiladiTarihKisa())) {

                // The condition holds only for index 21 or later, that is from the 22nd entry
                // onward; each update while today sits that far in the list sends another request.
                if(i >=20 && i > 20)
                {
                    // The town code is read from settings and cached in Constants; without one no
                    // request is sent.
                    Constants.selectedTownCod = SettingDB.getInstance(context).getSetting("selectedTownCod",null).getValue_str();
                    if (Constants.selectedTownCod != null) {
                      // The request address is the api_town string resource followed directly by
                      // the town code.
                      getVakitler(getSTR(R.string.api_town, context) + Constants.selectedTownCod, context);
                    }
                }

                // Today's entry is returned at once; the refresh only changes what later updates
                // read.
                return vakitList.get(i);
            }
        }
         // Reached when today is not in the list, for example after the stored month has run out.
         return null;
    }
    /**
     * Fetches a new month list for the town and, on success, stores it under "vakitler"; since the
     * setting changes only in the callback, the widget shows the new data on its next update, not
     * this one.
     */
    private static void getVakitler(String URL, final Context context) {

        // The request goes on the app's shared queue and runs asynchronously, so nothing here
        // waits for it.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // An empty body is ignored and stored data stays as it was.
                        if (!response.equals("")) {
                            String s;
                            try {
                                // Same re-decoding as setNotificationWidget, so text from the
                                // network and from storage is treated alike.
                                byte[] b = response.getBytes("ISO-8859-1");
                                s = new String(b, "UTF-8");
                                Type listType = new TypeToken<ArrayList<Vakit>>() {}.getType();
                                // The result goes into the static field, not a local.
                                vakitList = new Gson().fromJson(s, listType);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                s = response;
                            } catch (JsonSyntaxException e) {
                                // Malformed JSON ends the callback without changing the stored
                                // list.
                                e.printStackTrace();
                                return;
                            }

                            // A null result or a list with a single entry leaves both
                            // Constants.vakitList and the stored setting unchanged.
                            if (vakitList != null && vakitList.size()> 1) {
                                Constants.vakitList = vakitList;
                                // Stores the month with the stored shift applied, in the form
                                // setNotificationWidget decodes on the next update.
                                SettingDB.getInstance(context).duzenle("vakitler", SecilenYerdenSapmaFragment.getSapmali(context, vakitList));
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            // Network errors are silently dropped; the widget keeps using the list already stored.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        Utility.getInstance(context).getRequestQueue().add(stringRequest);

    }
    /**
     * Looks up a string resource with the given id.
     */
    private static String getSTR(int id, Context context)
    {
      return  context.getResources().getString(id);
    }

    /**
     * Chooses the upcoming time, shows the countdown to it and highlights the time before it,
     * which is the period now running; index 0 wraps to index 5, so when imsak is upcoming, yatsi
     * is highlighted.
     */
    private static void getHangiVakit(Vakit currentVakit,RemoteViews views,Context context)
    {
        String imsak = currentVakit.getImsak();
        String gunes = currentVakit.getGunes();
        String ogle = currentVakit.getOgle();
        String ikindi = currentVakit.getIkindi();
        String aksam = currentVakit.getAksam();
        String yatsi = currentVakit.getYatsi();


        // The order imsak, gunes, ogle, ikindi, aksam, yatsi drives both the search and the wrap
        // to the previous entry.
        List<String> vakitList = new ArrayList<>();
        vakitList.add(imsak);
        vakitList.add(gunes);
        vakitList.add(ogle);
        vakitList.add(ikindi);
        vakitList.add(aksam);
        vakitList.add(yatsi);

        // Keeps every difference computed, so the fallback below can compare them without
        // computing again.
        List<MyDateFormat> diffrenceList = new ArrayList<>();
        String vakit = null;
        String pre = null;

        // Stops at the first time that passes the test, so earlier times in the day take priority.
        for (int i =0; i < vakitList.size(); i++)
        {
            // Each difference is between that time and now, both placed on the same day, as
            // reported by DateRegulative.
            MyDateFormat difrenceTime = farkHesap(vakitList.get(i));
            diffrenceList.add(difrenceTime);

            // A difference with no day, month or year part counts as within the day.
            if ( difrenceTime.getsDay() == 0 && difrenceTime.getsMonth() == 0 && difrenceTime.getsYear() == 0)
            {
                // An all-zero difference, one exactly at the current moment, is skipped so the
                // search goes on to the next time.
                if(difrenceTime.getsHour() != 0 || difrenceTime.getsMinute() != 0 || difrenceTime.getsSecond() !=0)
                {
                    vakit = vakitList.get(i);
                    // The previous time wraps around: for imsak at index 0 the previous one is
                    // yatsi at index 5.
                    if(i == 0) pre = vakitList.get(5);
                    else pre =vakitList.get(i-1);
                    break;

                }
            }
        }

        // Fallback when no time passed the test: the entry with the smallest hour part is taken as
        // upcoming.
        if(pre == null && vakit == null)
        {
             // The strict comparison keeps the first entry among equal hours; with hour parts 3,
             // 10, 2, 5, 7, 9 the choice is index 2, ogle, and pre becomes gunes.
             int enm = diffrenceList.get(0).getsHour();
             int in = 0;

             for (int i = 0; i < diffrenceList.size(); i++)
             {
                 if (enm > diffrenceList.get(i).getsHour())
                 {
                     enm =diffrenceList.get(i).getsHour();
                     in =i;
                 }

             }
             // Since the list always has six entries, vakit is set by here and never null when
             // used below.
             vakit = vakitList.get(in);
             if(in ==0) pre =vakitList.get(5);
             else  pre=vakitList.get(in-1);
        }

        // The difference is worked out again for the chosen time, so the countdown uses the
        // current moment.
        MyDateFormat  myDateFormat = farkHesap(vakit);
        // Keeps only the first five characters of the text DateRegulative builds from the
        // difference.
        views.setTextViewText(R.id.tv_current_saat, DateRegulative.getInstance().getStringFormat(myDateFormat).substring(0,5));

        // The highlight is found by string equality against today's times, checked from imsak to
        // yatsi; if two times share the same text, the earlier branch wins.
        if (currentVakit.getImsak().equals(pre))
        {

            // In each branch one time and its title take the highlight colour and the other five
            // take the normal colour.
            views.setTextColor(R.id.tv_imsak, context.getResources().getColor(R.color.colorGunes));
            views.setTextColor(R.id.tv_gunes, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_oglen, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_ikindi, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_aksam, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_yatsi, context.getResources().getColor(R.color.colorWight));

            views.setTextColor(R.id.tv_imsak_baslik, context.getResources().getColor(R.color.colorGunes));
            views.setTextColor(R.id.tv_gunes_baslik, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_oglen_baslik, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_ikindi_baslik, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_aksam_baslik, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_yatsi_baslik, context.getResources().getColor(R.color.colorWight));

            // Each title icon uses its plain drawable, except the highlighted one, which uses the
            // variant whose name ends in an underscore; imsak and gunes share the same base icon.
            views.setImageViewBitmap(R.id.iv_imsak_baslik, textAsBitmap(R.drawable.ic_vektor_1_, context));
            views.setImageViewBitmap(R.id.iv_gunes_baslik, textAsBitmap(R.drawable.ic_vektor_1, context));
            views.setImageViewBitmap(R.id.iv_oglen_baslik, textAsBitmap(R.drawable.ic_vektor_2, context));
            views.setImageViewBitmap(R.id.iv_ikindi_baslik, textAsBitmap(R.drawable.ic_vektor_3, context));
            views.setImageViewBitmap(R.id.iv_aksam_baslik, textAsBitmap(R.drawable.ic_vektor_4, context));
            views.setImageViewBitmap(R.id.iv_yatsi_baslik, textAsBitmap(R.drawable.ic_vektor_5, context));
        }
        else if (currentVakit.getGunes().equals(pre))
        {


            views.setTextColor(R.id.tv_imsak, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_gunes, context.getResources().getColor(R.color.colorGunes));
            views.setTextColor(R.id.tv_oglen, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_ikindi, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_aksam, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_yatsi, context.getResources().getColor(R.color.colorWight));

            views.setTextColor(R.id.tv_imsak_baslik, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_gunes_baslik, context.getResources().getColor(R.color.colorGunes));
            views.setTextColor(R.id.tv_oglen_baslik, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_ikindi_baslik, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_aksam_baslik, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_yatsi_baslik, context.getResources().getColor(R.color.colorWight));

            views.setImageViewBitmap(R.id.iv_imsak_baslik, textAsBitmap(R.drawable.ic_vektor_1, context));
            views.setImageViewBitmap(R.id.iv_gunes_baslik, textAsBitmap(R.drawable.ic_vektor_1_, context));
            views.setImageViewBitmap(R.id.iv_oglen_baslik, textAsBitmap(R.drawable.ic_vektor_2, context));
            views.setImageViewBitmap(R.id.iv_ikindi_baslik, textAsBitmap(R.drawable.ic_vektor_3, context));
            views.setImageViewBitmap(R.id.iv_aksam_baslik, textAsBitmap(R.drawable.ic_vektor_4, context));
            views.setImageViewBitmap(R.id.iv_yatsi_baslik, textAsBitmap(R.drawable.ic_vektor_5, context));
        }
        else if (currentVakit.getOgle().equals(pre))
        {


            views.setTextColor(R.id.tv_imsak, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_gunes, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_oglen, context.getResources().getColor(R.color.colorGunes));
            views.setTextColor(R.id.tv_ikindi, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_aksam, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_yatsi, context.getResources().getColor(R.color.colorWight));

            views.setTextColor(R.id.tv_imsak_baslik, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_gunes_baslik, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_oglen_baslik, context.getResources().getColor(R.color.colorGunes));
            views.setTextColor(R.id.tv_ikindi_baslik, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_aksam_baslik, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_yatsi_baslik, context.getResources().getColor(R.color.colorWight));

            views.setImageViewBitmap(R.id.iv_imsak_baslik, textAsBitmap(R.drawable.ic_vektor_1, context));
            views.setImageViewBitmap(R.id.iv_gunes_baslik, textAsBitmap(R.drawable.ic_vektor_1, context));
            views.setImageViewBitmap(R.id.iv_oglen_baslik, textAsBitmap(R.drawable.ic_vektor_2_, context));
            views.setImageViewBitmap(R.id.iv_ikindi_baslik, textAsBitmap(R.drawable.ic_vektor_3, context));
            views.setImageViewBitmap(R.id.iv_aksam_baslik, textAsBitmap(R.drawable.ic_vektor_4, context));
            views.setImageViewBitmap(R.id.iv_yatsi_baslik, textAsBitmap(R.drawable.ic_vektor_5, context));
        }
        else if (currentVakit.getIkindi().equals(pre))
        {


            views.setTextColor(R.id.tv_imsak, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_gunes, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_oglen, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_ikindi, context.getResources().getColor(R.color.colorGunes));
            views.setTextColor(R.id.tv_aksam, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_yatsi, context.getResources().getColor(R.color.colorWight));

            views.setTextColor(R.id.tv_imsak_baslik, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_gunes_baslik, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_oglen_baslik, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_ikindi_baslik, context.getResources().getColor(R.color.colorGunes));
            views.setTextColor(R.id.tv_aksam_baslik, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_yatsi_baslik, context.getResources().getColor(R.color.colorWight));

            views.setImageViewBitmap(R.id.iv_imsak_baslik, textAsBitmap(R.drawable.ic_vektor_1, context));
            views.setImageViewBitmap(R.id.iv_gunes_baslik, textAsBitmap(R.drawable.ic_vektor_1, context));
            views.setImageViewBitmap(R.id.iv_oglen_baslik, textAsBitmap(R.drawable.ic_vektor_2, context));
            views.setImageViewBitmap(R.id.iv_ikindi_baslik, textAsBitmap(R.drawable.ic_vektor_3_, context));
            views.setImageViewBitmap(R.id.iv_aksam_baslik, textAsBitmap(R.drawable.ic_vektor_4, context));
            views.setImageViewBitmap(R.id.iv_yatsi_baslik, textAsBitmap(R.drawable.ic_vektor_5, context));
        }
        else if (currentVakit.getAksam().equals(pre))
        {


            views.setTextColor(R.id.tv_imsak, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_gunes, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_oglen, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_ikindi, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_aksam, context.getResources().getColor(R.color.colorGunes));
            views.setTextColor(R.id.tv_yatsi, context.getResources().getColor(R.color.colorWight));

            views.setTextColor(R.id.tv_imsak_baslik, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_gunes_baslik, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_oglen_baslik, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_ikindi_baslik, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_aksam_baslik, context.getResources().getColor(R.color.colorGunes));
            views.setTextColor(R.id.tv_yatsi_baslik, context.getResources().getColor(R.color.colorWight));

            views.setImageViewBitmap(R.id.iv_imsak_baslik, textAsBitmap(R.drawable.ic_vektor_1, context));
            views.setImageViewBitmap(R.id.iv_gunes_baslik, textAsBitmap(R.drawable.ic_vektor_1, context));
            views.setImageViewBitmap(R.id.iv_oglen_baslik, textAsBitmap(R.drawable.ic_vektor_2, context));
            views.setImageViewBitmap(R.id.iv_ikindi_baslik, textAsBitmap(R.drawable.ic_vektor_3, context));
            views.setImageViewBitmap(R.id.iv_aksam_baslik, textAsBitmap(R.drawable.ic_vektor_4_, context));
            views.setImageViewBitmap(R.id.iv_yatsi_baslik, textAsBitmap(R.drawable.ic_vektor_5, context));
        }
        else if (currentVakit.getYatsi().equals(pre))
        {


            views.setTextColor(R.id.tv_imsak, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_gunes, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_oglen, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_ikindi, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_aksam, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_yatsi, context.getResources().getColor(R.color.colorGunes));

            views.setTextColor(R.id.tv_imsak_baslik, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_gunes_baslik, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_oglen_baslik, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_ikindi_baslik, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_aksam_baslik, context.getResources().getColor(R.color.colorWight));
            views.setTextColor(R.id.tv_yatsi_baslik, context.getResources().getColor(R.color.colorGunes));

            views.setImageViewBitmap(R.id.iv_imsak_baslik, textAsBitmap(R.drawable.ic_vektor_1, context));
            views.setImageViewBitmap(R.id.iv_gunes_baslik, textAsBitmap(R.drawable.ic_vektor_1, context));
            views.setImageViewBitmap(R.id.iv_oglen_baslik, textAsBitmap(R.drawable.ic_vektor_2, context));
            views.setImageViewBitmap(R.id.iv_ikindi_baslik, textAsBitmap(R.drawable.ic_vektor_3, context));
            views.setImageViewBitmap(R.id.iv_aksam_baslik, textAsBitmap(R.drawable.ic_vektor_4, context));
            views.setImageViewBitmap(R.id.iv_yatsi_baslik, textAsBitmap(R.drawable.ic_vektor_5_, context));
        }
    }


    /**
     * Decodes a drawable resource into a Bitmap so RemoteViews can carry it; despite the name no
     * text is drawn.
     */
    private static Bitmap textAsBitmap(int id, Context context) {

       return  BitmapFactory.decodeResource(context.getResources(),id);

    }

    /**
     * Turns a time of day into its difference from now, ignoring the date.
     */
    private static MyDateFormat farkHesap(String vakit) {

        // Expects two-digit hours and minutes at fixed positions, as in 05:42; a shorter string
        // throws StringIndexOutOfBoundsException and non-digits throw NumberFormatException.
        String vakit_h = vakit.substring(0, 2);
        String vakit_m = vakit.substring(3, 5);
        Calendar today = Calendar.getInstance();

        // Both calendars get the same year, month and date, so the gap between them comes only
        // from the time of day, even though a lenient Calendar turns date 0 into the last day of
        // the previous month.
        today.set(Calendar.YEAR, 0);
        today.set(Calendar.MONTH, 0);
        today.set(Calendar.DATE, 0);

        // Starts from now as well, so its milliseconds stay close to those of today.
        Calendar vak = Calendar.getInstance();

        vak.set(Calendar.YEAR, 0);
        vak.set(Calendar.MONTH, 0);
        vak.set(Calendar.DATE, 0);
        vak.set(Calendar.HOUR_OF_DAY, Integer.valueOf(vakit_h));
        vak.set(Calendar.MINUTE, Integer.valueOf(vakit_m));
        // Seconds are zeroed only on the target, while now keeps its seconds, so a countdown to
        // 14:30 taken at 14:29:40 is 20 seconds.
        vak.set(Calendar.SECOND, 0);


        // The target time goes first and now second.
        return DateRegulative.getInstance().getDifference(vak.getTimeInMillis(), today.getTimeInMillis());
    }

    /**
     * Called by the system with the ids of the widgets to refresh.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {

            // Each widget is filled from the same stored settings, so all instances show the same
            // content.
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * Nothing is set up when the first instance is added.
     */
    @Override
    public void onEnabled(Context context) {
    }

    /**
     * Nothing is cleaned up when the last instance is removed.
     */
    @Override
    public void onDisabled(Context context) {
    }
}
