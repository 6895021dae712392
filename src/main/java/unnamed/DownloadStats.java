/*
 * Adds one to the count of started downloads stored under KEY_DOWNLOADS, by reading the value and
 * writing it back through PrefsHelper.
 */
package unnamed;

import android.content.Context;

/** Counts the downloads the browser has started. */
public final class DownloadStats {
    static final String KEY_DOWNLOADS = "downloads_started";

    private DownloadStats() {
    }

    public static void recordDownload(Context context) {
        PrefsHelper.putInt(context, KEY_DOWNLOADS, PrefsHelper.getInt(context, KEY_DOWNLOADS) + 1);
    }
}
