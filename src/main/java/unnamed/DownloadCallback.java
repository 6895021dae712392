package unnamed;

import com.okdownload.DownloadInfo;

/** Listener of the download engine; DownloadManager calls it on the main thread. */
public class DownloadCallback {
    public void onStart(long id) {
    }

    public void onPending(long id) {
    }

    public void onCompleted(DownloadInfo info) {
    }

    public void onCancel(DownloadInfo info) {
    }

    public void onFailed(DownloadInfo info) {
    }
}
