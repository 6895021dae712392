package unnamed;

import com.okdownload.DownloadInfo;

/** The download screen's listener: the list changed, or a download ended (kind 1 apk, 2 audio, 3 video, 4 other). */
public interface DownloadTaskListener {
    void refresh();

    void onTaskFinished(String fileName, String title, int kind, long downloadId, int status, DownloadInfo info);
}
