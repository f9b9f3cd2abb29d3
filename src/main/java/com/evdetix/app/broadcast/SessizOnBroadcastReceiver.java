package com.evdetix.app.broadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;

import com.evdetix.app.data.SettingDB;

/**
 * The silent alarms (request codes 55 to 59, extra "time_zone" 0 sabah .. 4 yatsı) silence the
 * ringer for the minutes the matching "sessiz_*" setting picks; a later alarm to the same receiver,
 * carrying "ringer_mode", restores the mode the phone had.
 */
public class SessizOnBroadcastReceiver extends BroadcastReceiver {
    private static final String[] SETTINGS = {"sessiz_sabah", "sessiz_ogle", "sessiz_ikindi", "sessiz_aksam", "sessiz_yatsi"};

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("ringer_mode")) {
            setRingerMode(context, intent.getIntExtra("ringer_mode", AudioManager.RINGER_MODE_NORMAL));
            return;
        }
        int timeZone = intent.getIntExtra("time_zone", -1);
        if (timeZone >= 0 && timeZone < SETTINGS.length) {
            int dakika = getIntConverterInt(SettingDB.getInstance(context).getSetting(SETTINGS[timeZone], 0).getValue_int());
            sessizeAl(context, dakika, SessizOnBroadcastReceiver.class, 65);
        }
    }

    /**
     * Spinner position 0..4 to 0, 15, 30, 45 or 60 minutes, as VakitUpdate maps it; 0 ("close")
     * leaves the ringer alone.
     */
    static int getIntConverterInt(int value) {
        return value >= 0 && value <= 4 ? value * 15 : 0;
    }

    /**
     * Silences the ringer for the given minutes and sets the alarm that restores it.
     */
    static void sessizeAl(Context context, int dakika, Class<?> receiver, int requestCode) {
        if (dakika == 0) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
            return;
        }
        setRingerMode(context, AudioManager.RINGER_MODE_SILENT);
        Intent restore = new Intent(context, receiver);
        restore.putExtra("ringer_mode", ringerMode);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, restore, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long zaman = System.currentTimeMillis() + dakika * 60 * 1000L;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, zaman, pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, zaman, pendingIntent);
        }
    }

    private static void setRingerMode(Context context, int mode) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        try {
            audioManager.setRingerMode(mode);
        } catch (SecurityException e) {
            // Without Do Not Disturb access the ringer can't be changed; settings asks for it.
            e.printStackTrace();
        }
    }
}
