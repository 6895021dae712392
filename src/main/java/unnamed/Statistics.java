/*
 * Each public method names one event and passes its fields to log, which joins them with spaces in
 * argument order and writes one debug line under a single tag.
 */
package unnamed;

import android.util.Log;

/** Stand-in for the app's statistics service, which cannot be had here: events go to the log. */
public final class Statistics {
    private static final String TAG = "Statistics";

    private Statistics() {
    }

    private static void log(String event, String... values) {
        // String.join writes a null value as the text null, so a missing field still holds its
        // place in the line.
        Log.d(TAG, event + " " + String.join(" ", values));
    }

    public static void logRetryStart(String category, String referer) {
        log("retry_start", category, referer);
    }

    public static void logRetryResult(String category, String result) {
        log("retry_result", category, result);
    }

    public static void logDialogShow(String dialog, String pageUrl) {
        log("dialog_show", dialog, pageUrl);
    }

    public static void logDialogClick(String dialog, String pageUrl, String button) {
        log("dialog_click", dialog, pageUrl, button);
    }

    public static void logSnifferDialogShow(String source) {
        log("sniffer_dialog_show", source);
    }

    public static void logDownloadClick(String category, String pageUrl, String type, String network,
                                        String shareState, String position) {
        log("download_click", category, pageUrl, type, network, shareState, position);
    }
}
