/*
 * Does no work of its own. Each run writes one debug log line and reports success to WorkManager,
 * so a request scheduled for it finishes at once.
 */
package com.evdetix.app.servis;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class MyWorker extends Worker {

    private static final String TAG = "MyWorker";


    public MyWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {

        Log.d(TAG, "Performing long running task in scheduled Job");
        return Result.success();
    }
}
