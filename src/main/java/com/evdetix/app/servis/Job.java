package com.evdetix.app.servis;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import com.evdetix.app.broadcast.SensorRestarterBroadcastReceiver;

/**
 * Each run broadcasts to SensorRestarterBroadcastReceiver. Returning false marks the job as done
 * once the broadcast is sent, and false from onStopJob asks for no reschedule.
 */
public class Job extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        sendBroadcast(new Intent(getApplicationContext(), SensorRestarterBroadcastReceiver.class));
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
