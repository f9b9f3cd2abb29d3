package com.evdetix.app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.evdetix.app.net.VakitUpdate;
import com.evdetix.app.servis.MyService;
import com.evdetix.app.servis.UpdateService;

import java.util.concurrent.TimeUnit;

/**
 * Reached by the 15-minute alarm (code 120), the service's restart broadcasts, Job and the
 * lead-time settings: starts MyService if it is not running, sets the day's alarms again and keeps
 * the daily refresh of the stored month (UpdateService) scheduled.
 */
public class SensorRestarterBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!VakitUpdate.getInstance(context).servisCalisiyormu()) {
            Intent startIntent = new Intent(context, MyService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(startIntent);
            } else {
                context.startService(startIntent);
            }
        }
        VakitUpdate.getInstance(context).setVakitlerUpdate();
        WorkManager.getInstance(context).enqueueUniquePeriodicWork("UpdateService", ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(UpdateService.class, 1, TimeUnit.DAYS).build());
    }
}
