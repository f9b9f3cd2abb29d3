/*
 * Fills a home-screen widget from a JSON list of Vakit records kept in SettingDB under the key
 * "vakitler". onUpdate calls updateAppWidget for each widget id, which caches two colors, attaches
 * a click that opens MainActivity, then lets setVakitler decode the list, pick today's record by
 * its short date and write its six times, the town and a long date. getHangiVakit then measures
 * each time against the current clock through farkHesap, writes one formatted difference and
 * highlights one row. The decoded list and town are also written to the shared static fields
 * Constants.vakitList and Constants.selectedTown.
 */
package com.evdetix.app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.evdetix.app.R;
import com.evdetix.app.activity.MainActivity;
import com.evdetix.app.constants.Constants;
import com.evdetix.app.data.SettingDB;
import com.evdetix.app.entity.Vakit;
import com.evdetix.app.time.DateRegulative;
import com.evdetix.app.time.MyDateFormat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Keeps no per-widget state: each update builds a complete new RemoteViews from stored settings,
 * so any view not set in a pass shows its layout default.
 */
public class VaktindeWidget extends AppWidgetProvider {

    /**
     * Filled from resources at the start of every updateAppWidget call and read later by
     * getHangiVakit, so that method relies on updateAppWidget having run first; until then both
     * are 0.
     */
    private static int colorGunes, colorWight;

    /**
     * Builds a fresh RemoteViews and pushes it to the given widget id; if there is no stored list
     * or no record for today, the widget still gets the click handler but keeps the layout's
     * default texts.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.vaktinde_widget);

        // Must come before setVakitler, whose highlighting step reads these static fields.
        colorGunes = context.getResources().getColor(R.color.colorGunes);
        colorWight = context.getResources().getColor(R.color.colorWight);

        Intent intent = new Intent(context, MainActivity.class);
        // Request code 0 and flags 0 with the same intent make every widget instance share one
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        views.setOnClickPendingIntent(R.id.ll_on_click, pendingIntent);

        setVakitler(context, views);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    private static void setVakitler(Context context, RemoteViews views) {
        // The stored value is a JSON array of Vakit objects; a null value_str returns before
        // anything is written, leaving the defaults in place.
        String vakitler_str = SettingDB.getInstance(context).getSetting("vakitler", null).getValue_str();
        if (vakitler_str == null) return;
        try {
            // ISO-8859-1 maps each char from 0 to 255 to one byte, and those bytes are then
            // decoded as UTF-8, so text whose UTF-8 bytes were kept as Latin-1 characters is
            // restored: the two chars Ã¼ become ü.
            byte[] bytes = vakitler_str.getBytes("ISO-8859-1");
            String vakitler = new String(bytes, "UTF-8");
            Gson gson = new Gson();
            // Gson gives null for empty JSON, hence the null check below; the list is published in
            // the shared Constants.vakitList for other code as well.
            Constants.vakitList = gson.fromJson(vakitler, new TypeToken<ArrayList<Vakit>>() {
            }.getType());


            if (Constants.vakitList != null) {
                // Null when no record carries today's date, for example once the stored list no
                // longer covers today; then none of the texts below are set.
                Vakit currentVakit = getcurrentVakit(Constants.vakitList, context);

                if (currentVakit != null) {
                    views.setTextViewText(R.id.tv_imsak, currentVakit.getImsak());
                    views.setTextViewText(R.id.tv_gunes, currentVakit.getGunes());
                    views.setTextViewText(R.id.tv_oglen, currentVakit.getOgle());
                    views.setTextViewText(R.id.tv_ikindi, currentVakit.getIkindi());
                    views.setTextViewText(R.id.tv_aksam, currentVakit.getAksam());
                    views.setTextViewText(R.id.tv_yatsi, currentVakit.getYatsi());
                    // Read only after a record for today is found; a null town leaves
                    // tv_selected_il at its layout default.
                    Constants.selectedTown = SettingDB.getInstance(context).getSetting("selectedTown", null).getValue_str();

                    // Runs after the six times are written and only adds the difference text and
                    // the row colors.
                    getHangiVakit(currentVakit, views);

                    if (Constants.selectedTown != null) {
                        views.setTextViewText(R.id.tv_selected_il, Constants.selectedTown);
                    }

                    views.setTextViewText(R.id.tv_current_gun, currentVakit.getHicriTarihUzun());
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Both charset names are standard ones every Java platform supports; if this path ran,
            // the views would keep whatever was set before the failure.
            e.printStackTrace();
        }
    }

    private static Vakit getcurrentVakit(List<Vakit> vakitler, Context context) {
        Vakit result = null;
        // Uses the device's default time zone; the fifth of March yields 05.03 followed by the
        // four-digit year, which must equal getMiladiTarihKisa exactly, zero padding included.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
        String bugun = dateFormat.format(new Date(System.currentTimeMillis()));

        // Linear scan that returns the first match; with duplicate dates the earlier record wins,
        // and an empty list gives null.
        for (int i = 0; i < vakitler.size(); i++) {
            if (bugun.equals(vakitler.get(i).getMiladiTarihKisa())) {
                result = vakitler.get(i);
                break;
            }
        }
        return result;
    }

    private static void getHangiVakit(Vakit vakit, RemoteViews views) {
        // suankiVakit is the time whose difference is displayed; oncekiVakis is the entry just
        // before it in the daily order, and it is the row that gets highlighted.
        String suankiVakit = null, oncekiVakis = null;
        // The fixed order matters: the wrap from index 0 to 5 and the i - 1 predecessor below both
        // rely on it.
        List<String> vakitler = new ArrayList<>();
        vakitler.add(vakit.getImsak());
        vakitler.add(vakit.getGunes());
        vakitler.add(vakit.getOgle());
        vakitler.add(vakit.getIkindi());
        vakitler.add(vakit.getAksam());
        vakitler.add(vakit.getYatsi());

        // first vakit whose difference lies within the same day and is non-zero
        List<MyDateFormat> myDateFormats = new ArrayList<>();
        // The loop stops at the first qualifying entry, so myDateFormats can hold fewer than six
        // items; it is only read when nothing qualified, and then all six are present.
        for (int i = 0; i < vakitler.size(); i++) {
            MyDateFormat md = farkHesap(vakitler.get(i));
            myDateFormats.add(md);
            if (md.getsDay() == 0 && md.getsMonth() == 0 && md.getsYear() == 0 && (md.getsHour() != 0 || md.getsMinute() != 0 || md.getsSecond() != 0)) {
                suankiVakit = vakitler.get(i);
                // The first entry's predecessor wraps around to the last one, index 5.
                if (i == 0) {
                    oncekiVakis = vakitler.get(5);
                } else {
                    oncekiVakis = vakitler.get(i - 1);
                }
                break;
            }
        }

        // Fallback when no entry qualified: choose the entry whose difference has the smallest
        // hour field.
        if (oncekiVakis == null && suankiVakit == null) {
            int enKucuk = 0; //0dan 5e

            int min = myDateFormats.get(0).getsHour();
            for (int i = 0; i < myDateFormats.size(); i++) {
                // Strict comparison keeps the earliest index on ties; with hour fields 3, 1, 1, 5,
                // 2, 4 the pick is index 1, so suankiVakit is the second time and oncekiVakis the
                // first.
                if (min > myDateFormats.get(i).getsHour()) {
                    min = myDateFormats.get(i).getsHour();
                    enKucuk = i;
                }
            }
            suankiVakit = vakitler.get(enKucuk);
            if (enKucuk == 0) {
                oncekiVakis = vakitler.get(5);
            } else {
                oncekiVakis = vakitler.get(enKucuk - 1);
            }
        }

        // Recomputed because the chosen index's earlier result is not kept; each farkHesap call
        // reads the clock again.
        MyDateFormat md = farkHesap(suankiVakit);

        String time = DateRegulative.getInstance().getStringFormat(md);
        // Keeps the first five characters of the formatted difference; getStringFormat must return
        // at least five, or substring throws.
        String tmp = time.substring(0, 5);
        views.setTextViewText(R.id.tv_current_saat, tmp);
        views.setTextColor(R.id.tv_current_saat, colorGunes);


        // Compares oncekiVakis with each getter in daily order and the first equal one wins, so if
        // two times had the same text the earlier row is highlighted. Each branch gives the value,
        // its _text label and its _nokta view of one row colorGunes, and all other rows
        // colorWight.
        if (vakit.getImsak().equals(oncekiVakis)) {
            views.setTextColor(R.id.tv_imsak, colorGunes);
            views.setTextColor(R.id.tv_gunes, colorWight);
            views.setTextColor(R.id.tv_oglen, colorWight);
            views.setTextColor(R.id.tv_ikindi, colorWight);
            views.setTextColor(R.id.tv_aksam, colorWight);
            views.setTextColor(R.id.tv_yatsi, colorWight);

            views.setTextColor(R.id.tv_imsak_text, colorGunes);
            views.setTextColor(R.id.tv_gunes_text, colorWight);
            views.setTextColor(R.id.tv_oglen_text, colorWight);
            views.setTextColor(R.id.tv_ikindi_text, colorWight);
            views.setTextColor(R.id.tv_aksam_text, colorWight);
            views.setTextColor(R.id.tv_yatsi_text, colorWight);

            views.setTextColor(R.id.tv_imsak_nokta, colorGunes);
            views.setTextColor(R.id.tv_gunes_nokta, colorWight);
            views.setTextColor(R.id.tv_oglen_nokta, colorWight);
            views.setTextColor(R.id.tv_ikindi_nokta, colorWight);
            views.setTextColor(R.id.tv_aksam_nokta, colorWight);
            views.setTextColor(R.id.tv_yatsi_nokta, colorWight);
        } else if (vakit.getGunes().equals(oncekiVakis)) {
            views.setTextColor(R.id.tv_imsak, colorWight);
            views.setTextColor(R.id.tv_gunes, colorGunes);
            views.setTextColor(R.id.tv_oglen, colorWight);
            views.setTextColor(R.id.tv_ikindi, colorWight);
            views.setTextColor(R.id.tv_aksam, colorWight);
            views.setTextColor(R.id.tv_yatsi, colorWight);

            views.setTextColor(R.id.tv_imsak_text, colorWight);
            views.setTextColor(R.id.tv_gunes_text, colorGunes);
            views.setTextColor(R.id.tv_oglen_text, colorWight);
            views.setTextColor(R.id.tv_ikindi_text, colorWight);
            views.setTextColor(R.id.tv_aksam_text, colorWight);
            views.setTextColor(R.id.tv_yatsi_text, colorWight);

            views.setTextColor(R.id.tv_imsak_nokta, colorWight);
            views.setTextColor(R.id.tv_gunes_nokta, colorGunes);
            views.setTextColor(R.id.tv_oglen_nokta, colorWight);
            views.setTextColor(R.id.tv_ikindi_nokta, colorWight);
            views.setTextColor(R.id.tv_aksam_nokta, colorWight);
            views.setTextColor(R.id.tv_yatsi_nokta, colorWight);
        } else if (vakit.getOgle().equals(oncekiVakis)) {
            views.setTextColor(R.id.tv_imsak, colorWight);
            views.setTextColor(R.id.tv_gunes, colorWight);
            views.setTextColor(R.id.tv_oglen, colorGunes);
            views.setTextColor(R.id.tv_ikindi, colorWight);
            views.setTextColor(R.id.tv_aksam, colorWight);
            views.setTextColor(R.id.tv_yatsi, colorWight);

            views.setTextColor(R.id.tv_imsak_text, colorWight);
            views.setTextColor(R.id.tv_gunes_text, colorWight);
            views.setTextColor(R.id.tv_oglen_text, colorGunes);
            views.setTextColor(R.id.tv_ikindi_text, colorWight);
            views.setTextColor(R.id.tv_aksam_text, colorWight);
            views.setTextColor(R.id.tv_yatsi_text, colorWight);

            views.setTextColor(R.id.tv_imsak_nokta, colorWight);
            views.setTextColor(R.id.tv_gunes_nokta, colorWight);
            views.setTextColor(R.id.tv_oglen_nokta, colorGunes);
            views.setTextColor(R.id.tv_ikindi_nokta, colorWight);
            views.setTextColor(R.id.tv_aksam_nokta, colorWight);
            views.setTextColor(R.id.tv_yatsi_nokta, colorWight);
        } else if (vakit.getIkindi().equals(oncekiVakis)) {
            views.setTextColor(R.id.tv_imsak, colorWight);
            views.setTextColor(R.id.tv_gunes, colorWight);
            views.setTextColor(R.id.tv_oglen, colorWight);
            views.setTextColor(R.id.tv_ikindi, colorGunes);
            views.setTextColor(R.id.tv_aksam, colorWight);
            views.setTextColor(R.id.tv_yatsi, colorWight);

            views.setTextColor(R.id.tv_imsak_text, colorWight);
            views.setTextColor(R.id.tv_gunes_text, colorWight);
            views.setTextColor(R.id.tv_oglen_text, colorWight);
            views.setTextColor(R.id.tv_ikindi_text, colorGunes);
            views.setTextColor(R.id.tv_aksam_text, colorWight);
            views.setTextColor(R.id.tv_yatsi_text, colorWight);

            views.setTextColor(R.id.tv_imsak_nokta, colorWight);
            views.setTextColor(R.id.tv_gunes_nokta, colorWight);
            views.setTextColor(R.id.tv_oglen_nokta, colorWight);
            views.setTextColor(R.id.tv_ikindi_nokta, colorGunes);
            views.setTextColor(R.id.tv_aksam_nokta, colorWight);
            views.setTextColor(R.id.tv_yatsi_nokta, colorWight);
        } else if (vakit.getAksam().equals(oncekiVakis)) {
            views.setTextColor(R.id.tv_imsak, colorWight);
            views.setTextColor(R.id.tv_gunes, colorWight);
            views.setTextColor(R.id.tv_oglen, colorWight);
            views.setTextColor(R.id.tv_ikindi, colorWight);
            views.setTextColor(R.id.tv_aksam, colorGunes);
            views.setTextColor(R.id.tv_yatsi, colorWight);

            views.setTextColor(R.id.tv_imsak_text, colorWight);
            views.setTextColor(R.id.tv_gunes_text, colorWight);
            views.setTextColor(R.id.tv_oglen_text, colorWight);
            views.setTextColor(R.id.tv_ikindi_text, colorWight);
            views.setTextColor(R.id.tv_aksam_text, colorGunes);
            views.setTextColor(R.id.tv_yatsi_text, colorWight);

            views.setTextColor(R.id.tv_imsak_nokta, colorWight);
            views.setTextColor(R.id.tv_gunes_nokta, colorWight);
            views.setTextColor(R.id.tv_oglen_nokta, colorWight);
            views.setTextColor(R.id.tv_ikindi_nokta, colorWight);
            views.setTextColor(R.id.tv_aksam_nokta, colorGunes);
            views.setTextColor(R.id.tv_yatsi_nokta, colorWight);
        } else if (vakit.getYatsi().equals(oncekiVakis)) {
            views.setTextColor(R.id.tv_imsak, colorWight);
            views.setTextColor(R.id.tv_gunes, colorWight);
            views.setTextColor(R.id.tv_oglen, colorWight);
            views.setTextColor(R.id.tv_ikindi, colorWight);
            views.setTextColor(R.id.tv_aksam, colorWight);
            views.setTextColor(R.id.tv_yatsi, colorGunes);

            views.setTextColor(R.id.tv_imsak_text, colorWight);
            views.setTextColor(R.id.tv_gunes_text, colorWight);
            views.setTextColor(R.id.tv_oglen_text, colorWight);
            views.setTextColor(R.id.tv_ikindi_text, colorWight);
            views.setTextColor(R.id.tv_aksam_text, colorWight);
            views.setTextColor(R.id.tv_yatsi_text, colorGunes);

            views.setTextColor(R.id.tv_imsak_nokta, colorWight);
            views.setTextColor(R.id.tv_gunes_nokta, colorWight);
            views.setTextColor(R.id.tv_oglen_nokta, colorWight);
            views.setTextColor(R.id.tv_ikindi_nokta, colorWight);
            views.setTextColor(R.id.tv_aksam_nokta, colorWight);
            views.setTextColor(R.id.tv_yatsi_nokta, colorGunes);
        }
    }

    // difference between the given "HH:mm" time and now, both on the same zeroed date
    private static MyDateFormat farkHesap(String vakit) {
        // Expects an HH:mm string, hours at indexes 0 and 1 and minutes at 3 and 4; "9:05" would
        // give "9:" and Integer.valueOf would throw NumberFormatException.
        MyDateFormat mydateFormat = null;
        String sonEleman = vakit;
        String saat = sonEleman.substring(0, 2);
        String dakika = sonEleman.substring(3, 5);
        // Both calendars start from the current moment and receive the same zeroed year, month and
        // day, so only the time of day differs; the lenient Calendar normalizes DAY_OF_MONTH 0 to
        // the previous month's last day identically for both.
        Calendar calendar0 = Calendar.getInstance();
        calendar0.set(Calendar.YEAR, 0);
        calendar0.set(Calendar.MONTH, 0);
        calendar0.set(Calendar.DAY_OF_MONTH, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 0);
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 0);
        // For "13:05" this sets 13 and 5; seconds are zeroed but milliseconds stay from the
        // current moment, while calendar0 keeps the current seconds and milliseconds.
        calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(saat));
        calendar.set(Calendar.MINUTE, Integer.valueOf(dakika));
        calendar.set(Calendar.SECOND, 0);
        // Target time first, current time second; how the sign and the split into fields come out
        // is decided by DateRegulative.getDifference.
        mydateFormat = DateRegulative.getInstance().getDifference(calendar.getTimeInMillis(), calendar0.getTimeInMillis());

        return mydateFormat;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id gets identical content, since nothing in updateAppWidget depends on the id
        // except the final push.
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * No setup when the first instance is added; all data is read from SettingDB on every update.
     */
    @Override
    public void onEnabled(Context context) {
    }

    /**
     * Nothing is cleared when the last instance goes: the static colors and Constants fields
     * simply stay as they are.
     */
    @Override
    public void onDisabled(Context context) {
    }
}
