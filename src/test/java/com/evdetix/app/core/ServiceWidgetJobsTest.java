/*
 * Checks the places prayer times show outside the main screen: MyService's foreground
 * notification, the two home-screen widgets, and the daily work that refreshes the stored month.
 * Each test starts from fresh() with the clock at 12:00, and times stored by storeWeek are offsets
 * from it. The notification test lists MyService as running before starting it, and tearDown
 * clears that listing and joins the service's thread before the next test. The refresh test starts
 * WorkManager through its initializer provider and enqueues the work through the broadcast
 * receiver, as the alarm does.
 */
package com.evdetix.app.core;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerInitializer;

import com.evdetix.app.R;
import com.evdetix.app.activity.MainActivity;
import com.evdetix.app.broadcast.SensorRestarterBroadcastReceiver;
import com.evdetix.app.data.SettingDB;
import com.evdetix.app.servis.MyService;
import com.evdetix.app.servis.UpdateService;
import com.evdetix.app.widget.NotificationWidget;
import com.evdetix.app.widget.VaktindeWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import standin.server.WebServer;

import static com.evdetix.app.core.CoreaSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ongoing notification, the two widgets, the daily refresh of the stored month. */
@RunWith(RobolectricTestRunner.class)
public class ServiceWidgetJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Its shadow's list of running services is what the notification test sets and tearDown
     * empties.
     */
    private final ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    /**
     * Set only by the notification test, so only then does tearDown join its thread.
     */
    private MyService service;
    private WebServer server;

    @Before
    public void setUp() throws Exception {
        fresh();
        clockAt(12, 0);
    }

    @After
    public void tearDown() throws Exception {
        // the service's loop runs while the system lists it as running
        shadowOf(activityManager).setServices(Collections.emptyList());
        if (service != null) {
            // The thread is a private field, read by reflection; the join waits at most 5 s, so a
            // loop that does not end cannot hang the run.
            Field thread = MyService.class.getDeclaredField("thread");
            thread.setAccessible(true);
            ((Thread) thread.get(service)).join(5000);
        }
        // Only the refresh test starts a server.
        if (server != null) server.stop();
        restoreClock();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void ongoingNotificationShowsTheNextPrayerAndItsCountdown() throws Exception {
        // güneş is the current prayer, öğle comes in 20 minutes
        storeWeek(app, "", at(-5), at(-4), at(20), at(21), at(22), at(23));
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MyService.class);
        // Listed as running before the start, so the service's loop is already allowed to run when
        // it begins.
        shadowOf(activityManager).setServices(Collections.singletonList(running));
        service = Robolectric.buildService(MyService.class).create().startCommand(0, 1).get();

        // The service's thread posts a new notification every 900 ms: the one shown is checked.
        Notification[] notifications = new Notification[1];
        View[] shown = new View[1];
        // Each pass reads the latest notification and inflates its remote views into a throwaway
        // FrameLayout, ending once the countdown field has text.
        idleUntil(() -> {
            notifications[0] = shadowOf(service).getLastForegroundNotification();
            shown[0] = notifications[0].contentView.apply(app, new FrameLayout(app));
            return !text(shown[0], R.id.tv_current_saat).isEmpty();
        });
        // Kept from the same pass as the inflated view, so the icon and intent checked match the
        // view checked.
        Notification notification = notifications[0];
        assertEquals("SEYHAN", text(shown[0], R.id.tv_il_ilçe));
        assertEquals(at(20), text(shown[0], R.id.tv_oglen));
        String countdown = text(shown[0], R.id.tv_current_saat);
        // Öğle is 20 minutes ahead, so hours and minutes read 00:20 right away and 00:19 or 00:18
        // as time passes.
        assertTrue(countdown, countdown.matches("00:(18|19|20)"));
        // in the last hour the status-bar icon shows the minutes left
        assertEquals(R.drawable.class.getField("ic_stat_vaktinde_" + countdown.substring(3)).getInt(null), notification.icon);
        // Güneş, the current prayer, is drawn in colorGunes.
        assertEquals(app.getColor(R.color.colorGunes), ((TextView) shown[0].findViewById(R.id.tv_gunes)).getCurrentTextColor());
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void bothWidgetsShowTodaysTimesAndOpenTheMainScreen() throws Exception {
        storeWeek(app, "", at(-5), at(-4), at(20), at(21), at(22), at(23));
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget runs the widget's provider and getViewFor inflates what it set, so the
        // views show what the provider wrote.
        View notification = widgets.getViewFor(widgets.createWidget(NotificationWidget.class, R.layout.notification_widget));
        View vaktinde = widgets.getViewFor(widgets.createWidget(VaktindeWidget.class, R.layout.vaktinde_widget));
        // getNextStartedActivity removes the intent it returns, so each widget's click is checked
        // on its own.
        for (View widget : new View[]{vaktinde, notification}) {
            assertEquals(at(-5), text(widget, R.id.tv_imsak));
            assertEquals(at(20), text(widget, R.id.tv_oglen));
            assertEquals(at(23), text(widget, R.id.tv_yatsi));
            widget.findViewById(R.id.ll_on_click).performClick();
            assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        // The two layouts use different ids for the town label.
        assertEquals("SEYHAN", text(vaktinde, R.id.tv_selected_il));
        assertEquals("SEYHAN", text(notification, R.id.tv_il_ilçe));
    }

    @Test
    public void aWidgetPlacedBeforeAnyTimesAreStoredOpensTheMainScreen() throws Exception {
        // No times are stored in this test; the widget must still inflate, and its click must
        // still open MainActivity.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        View notification = widgets.getViewFor(widgets.createWidget(NotificationWidget.class, R.layout.notification_widget));
        notification.findViewById(R.id.ll_on_click).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theStoredMonthIsRefreshedByADailyWorkAtMostOnceADay() throws Exception {
        server = server();
        SettingDB settings = SettingDB.getInstance(app);
        // Today in the same dd.MM.yyyy form the refresh writes to guncelleme_tarihi.
        String today = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Marking yesterday as the last update day makes today's run fetch the month.
        settings.duzenle("guncelleme_tarihi", new SimpleDateFormat("dd.MM.yyyy").format(yesterday.getTime()));
        settings.duzenle("selectedTownCod", "9146");
        // An empty month, so the stored value after the run can only have come from the fetch.
        settings.duzenle("vakitler", "[]");

        // the 15-minute alarm keeps one daily work of UpdateService (WorkManager starts with the app, from its provider)
        Robolectric.setupContentProvider(WorkManagerInitializer.class);
        WorkManager workManager = WorkManager.getInstance(app);
        // Two broadcasts still leave one work under the unique name UpdateService.
        for (int i = 0; i < 2; i++)
            new SensorRestarterBroadcastReceiver().onReceive(app, new Intent(app, SensorRestarterBroadcastReceiver.class));
        List<WorkInfo> works = workManager.getWorkInfosForUniqueWork("UpdateService").get();
        assertEquals(1, works.size());
        assertTrue(works.get(0).getTags().contains(UpdateService.class.getName()));
        String id = works.get(0).getId().toString();
        WorkManagerImpl impl = (WorkManagerImpl) workManager;
        // Room rejects queries on the main thread by default, so the work's spec is read on
        // another thread; one day is 86,400,000 ms.
        assertEquals(TimeUnit.DAYS.toMillis(1), (long) CompletableFuture.supplyAsync(() -> impl.getWorkDatabase().workSpecDao().getWorkSpec(id).intervalDuration).get());

        // its run fetches the town's month from the server and marks today as the update day
        impl.startWork(id);
        idleUntil(() -> today.equals(settings.getSetting("guncelleme_tarihi", "").getValue_str()));
        // The fetched month has a day whose short Gregorian date is today.
        assertTrue(settings.getSetting("vakitler", null).getValue_str().contains("\"MiladiTarihKisa\":\"" + today + "\""));

        // another run on the same day fetches nothing
        workManager.cancelUniqueWork("UpdateService").getResult().get();
        // Emptied again, so any fetch on the second run would show in vakitler.
        settings.duzenle("vakitler", "[]");
        new SensorRestarterBroadcastReceiver().onReceive(app, new Intent(app, SensorRestarterBroadcastReceiver.class));
        impl.startWork(workManager.getWorkInfosForUniqueWork("UpdateService").get().get(0).getId().toString());
        // A log line under UpdateService marks that the second run has ended; vakitler, still
        // empty, shows it fetched nothing.
        idleUntil(() -> !ShadowLog.getLogsForTag("UpdateService").isEmpty());
        assertEquals("[]", settings.getSetting("vakitler", null).getValue_str());
        assertFalse(ShadowLog.getLogsForTag("UpdateService").isEmpty());
    }
}
