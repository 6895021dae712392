/*
 * Finds a media url again by loading a page in a WebView that is never attached to the screen,
 * with JavaScript on and media allowed to play without a gesture. Every resource the page loads
 * goes through onResource, and the first one whose path has an audio or video extension is passed
 * to callback.onUrlFound. Message 1 on handler is the timeout: it stops the load and reports
 * onFailed. Either outcome clears callback before calling it, so each callback hears exactly one
 * result. Per-id retry state lives in retrying and retryTimes.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Finds a failed download's media again: loads its page in a hidden WebView and takes the first
 * audio or video resource the page loads; gives up after the timeout message (what 1).
 */
public final class DownloadRetryHelper {
    private static DownloadRetryHelper instance;
    private final Activity activity;
    private final Set<Long> retrying = new HashSet<>();
    public Map<Long, Long> retryTimes = new HashMap<>();
    public Callback callback;
    public String pageUrl;
    public long totalBytes;
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                webView.stopLoading();
                notifyFailed();
            }
        }
    };
    public final WebView webView;

    private DownloadRetryHelper(Activity activity) {
        this.activity = activity;
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                onResource(url);
            }
        });
    }

    /** The helper of this activity (a new one when the activity changed). */
    public static synchronized DownloadRetryHelper getInstance(Activity activity) {
        // A call from a different activity replaces the helper, and with it the WebView, retrying
        // set and retry times.
        if (instance == null || instance.activity != activity) {
            instance = new DownloadRetryHelper(activity);
        }
        return instance;
    }

    public long getLastRetryTime(long id) {
        Long time = retryTimes.get(id);
        // 0 stands for an id that has no recorded retry.
        return time == null ? 0 : time;
    }

    public void setRetrying(long id, boolean isRetrying) {
        if (isRetrying) {
            retrying.add(id);
        } else {
            retrying.remove(id);
        }
    }

    private void onResource(String url) {
        String path = Uri.parse(url).getPath();
        // Skips resources when no callback waits, when the resource is the page itself, or when
        // its path is not media. For example, a path ending in clip.mp4 maps to video/mp4 and is
        // taken.
        if (callback == null || url.equals(pageUrl)
                || !(FileUtils.isVideoFile(path) || FileUtils.isAudioFile(path))) {
            return;
        }
        // Removes the pending timeout first, so it cannot report failure after a url was found.
        handler.removeMessages(1);
        webView.stopLoading();
        Callback found = callback;
        callback = null;
        found.onUrlFound(url);
    }

    /** Gives up: the callback hears onFailed. */
    public void notifyFailed() {
        handler.removeMessages(1);
        Callback failed = callback;
        callback = null;
        if (failed != null) {
            failed.onFailed();
        }
    }

    public interface Callback {
        void onUrlFound(String url);

        void onFailed();
    }
}
