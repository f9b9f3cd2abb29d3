/*
 * Robolectric test of the monthly prayer-time list, run against a local WebServer for town code
 * "9541". It stores a 2-minute shift under "sapma" and opens the activity. It then checks the
 * first row's Gregorian and Hijri dates and its times against Constants.vakitList, against the
 * server's own JSON plus the shift, and against the stored "vakitler" setting. Finally it taps the
 * imsak toggle, checks the two NotificationRegulative flags, and opens a second activity to see
 * both toggles restored as colour filters.
 */
package com.evdetix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdetix.app.R;
import com.evdetix.app.constants.Constants;
import com.evdetix.app.core.CoreaSupport;
import com.evdetix.app.data.NotificationRegulative;
import com.evdetix.app.data.SettingDB;
import com.evdetix.app.entity.Vakit;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.Date;
import java.util.Locale;

import standin.server.WebServer;

@RunWith(RobolectricTestRunner.class)
public class ImsakiyeActivityTest {

    private WebServer server;

    @Before
    public void setUp() throws Exception {
        // The server must be up before setup() builds the activity, because the list is filled
        // from it. tearDown stops it even when an assertion fails.
        server = WebServer.start();
        // The test later fetches the same town's JSON by appending "9541" to api_town, so this
        // static code and that URL must agree.
        Constants.selectedTownCod = "9541";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aRowADayWithDatesAndTimesAndTheTogglesAreRemembered() throws Exception {
        // The shift is written before the activity is built, so the month it fetches is shown with
        // the shift applied.
        SettingDB.getInstance(RuntimeEnvironment.getApplication()).duzenle("sapma", 2);
        ImsakiyeActivity activity = Robolectric.buildActivity(ImsakiyeActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_imsakiye_list);
        CoreaSupport.idleUntil(() -> list.getAdapter() != null);
        // One adapter row per day; the month holds 30 rows.
        assertEquals(30, list.getAdapter().getCount());

        Vakit today = Constants.vakitList.get(0);
        View row = list.getAdapter().getView(0, null, list);
        Locale tr = new Locale("tr");
        // The day number uses the default locale, while the month and weekday names use Turkish,
        // as the row shows them.
        assertEquals(new SimpleDateFormat("dd").format(new Date()), text(row, R.id.tv_gun));
        assertEquals(new SimpleDateFormat("MMMM", tr).format(new Date()), text(row, R.id.tv_ay));
        assertEquals(new SimpleDateFormat("EEEE", tr).format(new Date()), text(row, R.id.tv_gun_text));
        // Only the digits are compared, so the spelling of the Hijri month name and any separators
        // do not affect the result.
        assertEquals(today.getHicriTarihUzun().replaceAll("\\D", ""), text(row, R.id.tv_hicri_text).replaceAll("\\D", ""));
        // The fetched month is shown and stored with the stored shift.
        Vakit fetched = new Gson().fromJson(new InputStreamReader(new URL(activity.getString(R.string.api_town) + "9541").openStream(), StandardCharsets.UTF_8), Vakit[].class)[0];
        // Worked example: a fetched imsak of "05:10" plus the stored 2 minutes gives "05:12".
        // LocalTime.toString prints HH:mm when the seconds are zero, which matches the stored
        // format.
        assertEquals(LocalTime.parse(fetched.getImsak()).plusMinutes(2).toString(), today.getImsak());
        assertEquals(today.getImsak(), text(row, R.id.tv_imsak));
        assertEquals(today.getAksam(), text(row, R.id.tv_iftar));
        // The "vakitler" setting stores the month already shifted, so the shifted imsak appears in
        // its string.
        assertTrue(SettingDB.getInstance(activity).getSetting("vakitler", "").getValue_str().contains(today.getImsak()));

        // Tapping the imsak icon sets only its own flag. The iftar flag keeps its default of
        // false.
        activity.findViewById(R.id.iv_imsak_saat).performClick();
        assertTrue(NotificationRegulative.getInstance(activity).GET.getBoolean("isIv_imsak_saat", false));
        assertFalse(NotificationRegulative.getInstance(activity).GET.getBoolean("isIv_iftar_saat", false));

        // A new activity reads the flags when it is created. An enabled toggle gets a colorGunes
        // SRC_ATOP filter and a disabled one gets colorWight.
        ImsakiyeActivity again = Robolectric.buildActivity(ImsakiyeActivity.class).setup().get();
        assertEquals(filter(again, R.color.colorGunes), ((ImageView) again.findViewById(R.id.iv_imsak_saat)).getColorFilter());
        assertEquals(filter(again, R.color.colorWight), ((ImageView) again.findViewById(R.id.iv_iftar_saat)).getColorFilter());
        // The second activity also fetches from the server, so the test waits for its list before
        // returning and tearDown stopping the server.
        CoreaSupport.idleUntil(() -> ((ListView) again.findViewById(R.id.lv_imsakiye_list)).getAdapter() != null);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * PorterDuffColorFilter compares equal by colour and mode, so a freshly built filter can be
     * matched against the view's filter.
     */
    private static PorterDuffColorFilter filter(ImsakiyeActivity activity, int color) {
        return new PorterDuffColorFilter(activity.getColor(color), PorterDuff.Mode.SRC_ATOP);
    }
}
