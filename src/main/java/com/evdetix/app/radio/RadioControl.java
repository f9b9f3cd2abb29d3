/*
 * Starts RadioService and binds to it, once per instance. The private constructor, run by the
 * first getInstance, starts the service with isOpen true and binds it. The connection callback
 * then hands over the activity stored by setDiniRadio and calls play. unConnection sends isOpen
 * false, unbinds and drops the instance, so the next getInstance starts and binds the service
 * again.
 */
package com.evdetix.app.radio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.evdetix.app.activity.DiniRadioActivity;
import com.evdetix.app.servis.RadioService;

public class RadioControl {
    private static RadioControl uniqueInstance;
    private RadioService mRadioService;
    /**
     * Static, so it keeps its value when the instance is cleared. It becomes true only in
     * onServiceConnected and false only in unConnection.
     */
    public static boolean mServiceBound = false;
    private Context mContext;
    private DiniRadioActivity diniRadioActivity;

    public static RadioControl getInstance(Context context) {
        if (uniqueInstance == null) {
            uniqueInstance = new RadioControl(context);
        }
        return uniqueInstance;
    }

    private RadioControl(Context context) {
        super();
        this.mContext = context;
        Intent intent = new Intent(mContext, RadioService.class);
        intent.putExtra("isOpen",true);
        // From Android O a start that may come from the background goes through
        // startForegroundService. RadioService's onStartCommand then calls startForeground through
        // sendNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
        // Field initializers run before the constructor body, so mServiceConnection already exists
        // when bindService receives it here.
        if (!mServiceBound)
            context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName position, IBinder service) {
            RadioService.MyBinder myBinder = (RadioService.MyBinder) service;
            mRadioService = myBinder.getService();
            mServiceBound = true;
            // diniRadioActivity is whatever setDiniRadio stored before this callback runs. play
            // toggles the service's started flag, so a fresh service begins playing.
            mRadioService.setDiniRadio(diniRadioActivity);
            mRadioService.play();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {

        }
    };

    public void unConnection() {
        if (mServiceBound && mRadioService != null) {
            Intent intent = new Intent(mContext, RadioService.class);
            intent.putExtra("isOpen",false);
            // A start command with isOpen false reaches onStartCommand, which leaves the
            // foreground state and stops the service.
            mContext.startService(intent);
            try {
                mContext.unbindService(mServiceConnection);
            } catch (IllegalArgumentException e) {
                // the activity that bound it is destroyed, and the system unbound it then
            }
            uniqueInstance = null;
            mServiceBound = false;
        }
    }

    public RadioService getmRadioService() {
        return mRadioService;
    }

    public void setDiniRadio(DiniRadioActivity diniRadioActivity) {
        this.diniRadioActivity = diniRadioActivity;
    }

    public DiniRadioActivity getDiniRadioActivity() {
        return diniRadioActivity;
    }
}
