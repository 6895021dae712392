/*
 * A JobService that, when started, sends an explicit broadcast to this app's RetryReceiver, with
 * an action built from the package name, and then finishes at once.
 */
package com.syrenor.downloadlibrary;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import defPackage.RetryReceiver;

import unnamed.ActionNames;

public class DownloadRetryJobServiceImpl extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        Intent retryIntent = new Intent(ActionNames.buildAction(getPackageName()));
        // Setting both the class name and the package limits delivery to RetryReceiver in this
        // app.
        retryIntent.setClassName(getPackageName(), RetryReceiver.class.getName());
        retryIntent.setPackage(getPackageName());
        sendBroadcast(retryIntent);

        // False tells the system the work is complete on return.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
