package unnamed;

import android.content.Context;

/** What the probe of a download whose type is unknown works on, and the id it is queued under. */
public class FileInfoFetcher {
    public final Context context;
    public final DownloadManager.Request request;
    public final String url;
    public final String downloadPath;
    public long downloadId = -1;

    public FileInfoFetcher(Context context, DownloadManager.Request request, String url, String cookie, String referer,
                           String downloadPath, long contentLength, String pageUrl, String fileName) {
        this.context = context;
        this.request = request;
        this.url = url;
        this.downloadPath = downloadPath;
    }
}
