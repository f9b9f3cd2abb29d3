/*
 * Runs as a WorkManager job. Each run copies the saved town code into Constants.selectedTownCod.
 * When a town is set and guncelleme_tarihi differs from today's date, formatted as dd.MM.yyyy, it
 * asks VakitUpdate to fetch from api_town followed by the code; otherwise it logs the date and
 * code. The job always reports success.
 */
package com.evdetix.app.servis;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.evdetix.app.R;
import com.evdetix.app.constants.Constants;
import com.evdetix.app.data.SettingDB;
import com.evdetix.app.net.VakitUpdate;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UpdateService extends Worker {
    private final String TAG = "UpdateService";

    public UpdateService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context mConext = getApplicationContext();
        Constants.selectedTownCod = SettingDB.getInstance(mConext).getSetting("selectedTownCod", null).getValue_str();
        String date = new SimpleDateFormat("dd.MM.yyyy").format(new Date(System.currentTimeMillis()));
        // The saved date and today's date are compared as exact text, so only a stored value in
        // the same dd.MM.yyyy form can skip the update.
        if (!SettingDB.getInstance(mConext).getSetting("guncelleme_tarihi", "").getValue_str().equals(date) && Constants.selectedTownCod != null) {
            VakitUpdate.getInstance(mConext).getVakitler(mConext.getResources().getString(R.string.api_town) + Constants.selectedTownCod);
        } else {
            Log.e(TAG, "Date : " + date + " Cod : " + Constants.selectedTownCod);
        }
        return Result.success();
    }
}
