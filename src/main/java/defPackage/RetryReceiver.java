/*
 * On each broadcast it receives, asks the download manager for the ids of downloads with failed
 * status and restarts those downloads.
 */
package defPackage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.DownloadManager;

/** Receives the retry broadcast and restarts the failed downloads. */
public class RetryReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadManager manager = DownloadManager.getInstance(context);
        manager.restartDownloads(manager.getIds(DownloadManager.STATUS_FAILED));
    }
}
