/*
 * A JobService that reads a background flag and a thread count from the job extras. When the count
 * is larger than the download controller's configured one, it raises the configured count and
 * reschedules. It then calls the helper's finishJob with the flag. Every path returns false,
 * telling the system no work continues after return.
 */
package com.syrenor.downloadlibrary;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.os.PersistableBundle;

import unnamed.DownloadConfig;
import unnamed.DownloadController;
import unnamed.DownloadScheduler;
import unnamed.DownloadServiceHelper;
import unnamed.StringCipher;

public class DownloadJobServiceImpl extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        if (params == null) {
            DownloadServiceHelper.getInstance(this).finishJob(false);
            return false;
        }

        PersistableBundle extras = params.getExtras();
        boolean isBackground = false;
        // Below API 22, or without extras, the flag stays false and the thread count is never
        // read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && extras != null) {
            try {
                isBackground = extras.getBoolean(StringCipher.decrypt(""), false);
            } catch (Exception exception) {
                // A failure while reading the flag ends the job at once, with the flag still
                // false.
                DownloadServiceHelper.getInstance(this).finishJob(isBackground);
                return false;
            }

            try {
                int threadCount = extras.getInt(StringCipher.decrypt(""), 0);
                DownloadController controller = DownloadController.getInstance(this);
                DownloadConfig config = controller.config;

                // Only a positive count above the current one applies: for example, 4 over a
                // configured 2 raises it to 4 and reschedules, while 0 or 2 changes nothing.
                if (config != null && threadCount > 0 && threadCount > config.threadCount) {
                    config.threadCount = threadCount;
                    DownloadScheduler.getInstance().schedule(this);
                }
            } catch (Exception e) {
            }
        }

        DownloadServiceHelper.getInstance(this).finishJob(isBackground);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
