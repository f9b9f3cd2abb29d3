package com.evdetix.app.broadcast.radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evdetix.app.radio.RadioControl;

/**
 * The radio notification's "Play/Pause" action: RadioService.play() while the service is bound.
 */
public class PlayBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (RadioControl.mServiceBound) {
            RadioControl.getInstance(context).getmRadioService().play();
        }
    }
}
