package com.cs.bd.daemon;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * Plain stand-in for the maker's daemon SDK job service (not available here), declared so that
 * the app can switch it on and off; its jobs finish at once.
 */
public class JobSchedulerService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
