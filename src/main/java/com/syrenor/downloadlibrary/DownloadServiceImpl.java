/*
 * A started, unbound Service that reads a background flag and a thread count from its intent,
 * raising the configured thread count and rescheduling when the extra is larger. It then moves
 * itself to the foreground when the controller holds a notification, calls the helper's track and
 * finishJob, and asks to be restarted. On destroy, it calls track again and disconnects the
 * helper's connection client when one exists.
 */
package com.syrenor.downloadlibrary;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.DownloadConfig;
import unnamed.DownloadController;
import unnamed.DownloadScheduler;
import unnamed.DownloadServiceHelper;
import unnamed.StringCipher;

public class DownloadServiceImpl extends Service {
    private static final String configKey = StringCipher.decrypt(""); //$NON-NLS-1$

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients can only start the service.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean isBackground = false;

        // A null intent, as on a sticky restart, leaves the flag false and skips the thread-count
        // update.
        if (intent != null) {
            try {
                isBackground = intent.getBooleanExtra(StringCipher.decrypt(""), false);  //$NON-NLS-1$

                try {
                    int threadCount = intent.getIntExtra(StringCipher.decrypt(""), 0);  //$NON-NLS-1$
                    DownloadController controller = DownloadController.getInstance(this);
                    DownloadConfig config = controller.config;
                    // A stored count changes only when the new one is positive and larger: for
                    // example, 6 over 3 becomes 6.
                    if (config != null && threadCount > 0 && threadCount > config.threadCount) {
                        config.threadCount = threadCount;
                        DownloadScheduler.getInstance().schedule(this);
                    }
                } catch (Exception e) {
                }
            } catch (Exception e) {
            }
        }

        DownloadController controller = DownloadController.getInstance(this);
        DownloadController.ForegroundInfo foregroundInfo = controller.foregroundInfo;
        // The foreground move is attempted only with a real id (not -1) and a notification; a
        // failing startForeground is swallowed so tracking and finishJob still run.
        if (foregroundInfo != null && foregroundInfo.notificationId != -1 && foregroundInfo.notification != null) {
            try {
                startForeground(foregroundInfo.notificationId, foregroundInfo.notification);
            } catch (Exception e) {
            }
        }

        DownloadServiceHelper.getInstance(this).track(this);
        DownloadServiceHelper.getInstance(this).finishJob(isBackground);
        // START_STICKY asks the system to recreate the service after it is killed, delivering a
        // null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DownloadServiceHelper.getInstance(this).track(this);
        DownloadServiceHelper helper = DownloadServiceHelper.getInstance(this);
        if (helper.connectionClient != null) {
            // The helper's connection is closed only when a client exists.
            helper.connectionClient.connection.disconnect();
        }
    }
}
