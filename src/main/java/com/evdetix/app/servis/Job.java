package com.evdetix.app.servis;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import com.evdetix.app.broadcast.SensorRestarterBroadcastReceiver;

/**
 * Each run broadcasts to SensorRestarterBroadcastReceiver. Returning true marks the job as still
 * running, and false from onStopJob asks for no reschedule.
 */
public class Job extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        sendBroadcast(new Intent(getApplicationContext(), SensorRestarterBroadcastReceiver.class));
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
