/*
 * Turns each before-time or snooze alarm broadcast into a launch of the warning screen; nothing
 * from the incoming intent is passed on to it.
 */
package com.evdetix.app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evdetix.app.activity.VakittenOnceActivity;

/**
 * Before-time alarms (request codes 11 to 16, and the snooze 99) open VakittenOnceActivity.
 */
public class VaktindenOnceBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent activityIntent = new Intent(context, VakittenOnceActivity.class);
        // A receiver's Context is not an Activity, so starting an activity from it needs a new
        // task.
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activityIntent);
    }
}
