/*
 * Holds the details of one download request: url, type, name, size, destination folder, referer
 * and headers, plus the queue id assigned to it later.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

/** One download the browser asked for, from the click to its place in the download queue. */
public class DownloadTask {
    public String url;
    public String mimeType;
    public String fileName;
    public String title;
    public long contentLength;
    public String downloadPath;
    public String referer;
    public String pageUrl;
    public int storageType;
    public String script;
    public String scriptKey;
    public Map<String, String> headers;
    public int type = -1;
    public int allowedNetworkTypes;
    public boolean allowMetered;
    /**
     * -1 means no id has been set; volatile, so a write from one thread is seen by readers on
     * others.
     */
    public volatile long downloadId = -1;

    /**
     * The title starts as the file name and pageUrl as the referer. The context, user agent,
     * content disposition and origin arguments are not kept.
     */
    public DownloadTask(Context context, String url, String mimeType, String userAgent, String contentDisposition,
                        String fileName, long contentLength, String downloadPath, String referer, String origin,
                        int storageType) {
        this.url = url;
        this.mimeType = mimeType;
        this.fileName = fileName;
        this.title = fileName;
        this.contentLength = contentLength;
        this.downloadPath = downloadPath;
        this.referer = referer;
        this.pageUrl = referer;
        this.storageType = storageType;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
}
