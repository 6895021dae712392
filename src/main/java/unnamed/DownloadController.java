/*
 * Runs each queued download as a plain HTTP GET on a worker pool and writes the response body to
 * the destination file. start marks an id active, posts a foreground notification, starts the
 * download service and queues download(id). download reads the url, headers and path from
 * DownloadManager, writes the outcome back there and lets DownloadServiceHelper stop the service
 * once the active set is empty. A failure to connect also schedules a retry job that needs a
 * network. The active id set is guarded by this object's lock and is shared by the caller threads
 * and the workers.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.selvivo.browser.R;
import com.syrenor.downloadlibrary.DownloadRetryJobServiceImpl;
import com.syrenor.downloadlibrary.DownloadServiceImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The download engine: downloads over HTTP to the destination files on config.threadCount worker threads, in the
 * foreground download service; schedules the retry job when a download could not connect.
 */
public class DownloadController {
    /**
     * Used as the id of the one ongoing notification, so every startService call replaces the same
     * notification rather than adding another.
     */
    static final int NOTIFICATION_ID = 1;
    /**
     * A fixed job id, so scheduling again replaces the pending retry job and never adds a second
     * one.
     */
    static final int RETRY_JOB_ID = 1;
    private static final String CHANNEL_ID = "downloads";
    static DownloadController instance;
    private final Context context;
    /**
     * Ids that are queued or running, guarded by this object's lock; an id leaves the set only
     * when its download method ends.
     */
    private final Set<Long> active = new HashSet<>();
    final ThreadPoolExecutor executor;
    public final DownloadConfig config = new DownloadConfig();
    /** The notification the download service shows in the foreground, when set. */
    public ForegroundInfo foregroundInfo;

    private DownloadController(Context context) {
        this.context = context;
        // config is a field initializer, so it is already built when this runs; the pool starts
        // with core and maximum both at its threadCount.
        executor = new ThreadPoolExecutor(config.threadCount, config.threadCount, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>());
        // Lets idle core threads end after the 30 second keep-alive, so the pool holds no threads
        // while nothing downloads.
        executor.allowCoreThreadTimeOut(true);
    }

    public static synchronized DownloadController getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadController(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Clamps the count to at least 1. The order of the two setters keeps the core size from ever
     * exceeding the maximum, which ThreadPoolExecutor rejects: when growing from 2 to 4 the
     * maximum is raised first, and when shrinking from 4 to 2 the core is lowered first.
     */
    synchronized void applyThreadCount() {
        int count = Math.max(1, config.threadCount);
        if (count > executor.getMaximumPoolSize()) {
            executor.setMaximumPoolSize(count);
            executor.setCorePoolSize(count);
        } else {
            executor.setCorePoolSize(count);
            executor.setMaximumPoolSize(count);
        }
    }

    synchronized boolean isIdle() {
        return active.isEmpty();
    }

    /** Queues a pending download unless it is queued or running already, and starts the download service. */
    synchronized void start(long id) {
        // add returns false for an id already queued or running, so a second schedule pass does
        // not start it twice.
        if (active.add(id)) {
            startService(DownloadManager.getInstance(context).getInfo(id).mTitle);
            executor.execute(() -> download(id));
        }
    }

    /**
     * Each call rebuilds the notification with the latest title and overwrites foregroundInfo
     * before starting the service, so the service shows the most recently started download.
     */
    private void startService(String title) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and above a notification must name a channel; creating a channel that
            // already exists only updates it, so repeating this is harmless.
            context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, context.getString(R.string.downloads), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        ForegroundInfo info = new ForegroundInfo();
        info.notificationId = NOTIFICATION_ID;
        info.notification = builder.setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(context.getString(R.string.downloading)).setContentText(title).setOngoing(true).build();
        foregroundInfo = info;
        context.startService(new Intent(context, DownloadServiceImpl.class));
    }

    /** Runs the retry job, which restarts the failed downloads, once a network is there. */
    private void scheduleRetry() {
        // The job waits at least 30000 ms and then runs only once any network is available.
        JobInfo job = new JobInfo.Builder(RETRY_JOB_ID, new ComponentName(context, DownloadRetryJobServiceImpl.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).setMinimumLatency(30000).build();
        ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(job);
    }

    /**
     * Runs on a pool thread. The row is marked running and start is reported before connecting.
     */
    private void download(long id) {
        DownloadManager manager = DownloadManager.getInstance(context);
        DownloadServiceHelper helper = DownloadServiceHelper.getInstance(context);
        String[] source = manager.getSource(id);
        manager.setStatus(id, DownloadManager.STATUS_RUNNING, -1);
        manager.notifyStart(id);
        // The outcome stays failed unless the checks below pass; total -1 tells setStatus to keep
        // the stored total.
        int status = DownloadManager.STATUS_FAILED;
        long total = -1;
        HttpURLConnection connection = null;
        // Becomes true only after the server answered, which separates a connect failure (retried)
        // from a failure while reading the body (not retried).
        boolean answered = false;
        try {
            connection = (HttpURLConnection) new URL(source[0]).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // Header lines use the "Name: value" form from Request.addRequestHeader. For example
            // "Cookie: a=1" gives colon 6, name "Cookie" and value "a=1"; a line without ": " is
            // skipped.
            for (String header : source[1].split("\n")) {
                int colon = header.indexOf(": ");
                if (colon >= 0) {
                    connection.setRequestProperty(header.substring(0, colon), header.substring(colon + 2));
                }
            }
            // Publishes this connection in the shared slot, where other code can reach it while
            // the download runs.
            helper.connectionClient = new DownloadServiceHelper.ConnectionClient(connection);
            int code = connection.getResponseCode();
            answered = true;
            // Any 2xx status counts as an answer with a body; other codes fall through as failed.
            if (code / 100 == 2) {
                long length = connection.getContentLengthLong();
                File file = new File(source[2]);
                // Creates the destination folder when it is missing. FileOutputStream truncates
                // any existing file, so every attempt starts from byte 0.
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
                total = file.length();
                // The download succeeds when the server sent no length (-1) or the written size
                // matches it. For example, Content-Length 1000 with 998 bytes written stays
                // failed, but 998 is still stored as total.
                if (length < 0 || length == total) {
                    status = DownloadManager.STATUS_SUCCESSFUL;
                }
            }
        } catch (IOException e) {
            // the download failed: it stays restartable, and is retried when it could not connect
            if (!answered) {
                scheduleRetry();
            }
        } catch (RuntimeException e) {
            // the download failed: it stays restartable
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Clears the slot only when it still holds this connection, so another worker's newer
            // connection is not wiped.
            if (helper.connectionClient != null && helper.connectionClient.connection == connection) {
                helper.connectionClient = null;
            }
        }
        synchronized (this) {
            // The id leaves the active set before finishJob checks isIdle, so the service can stop
            // after the last download ends.
            active.remove(id);
        }
        manager.setStatus(id, status, total);
        manager.notifyEnd(id);
        helper.finishJob(false);
    }

    public static class ForegroundInfo {
        /**
         * -1 until startService fills in the real id.
         */
        public int notificationId = -1;
        public Notification notification;
    }
}
