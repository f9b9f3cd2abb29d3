package com.evdetix.app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evdetix.app.activity.VaktindeActivity;

/**
 * On-time alarms (request codes 5 to 10, set by VakitUpdate) open VaktindeActivity, which works
 * out the prayer time from the clock.
 */
public class VaktindeBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent activityIntent = new Intent(context, VaktindeActivity.class);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activityIntent);
    }
}
