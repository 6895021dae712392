/*
 * Returns a URL's host via Uri.parse, or null for a null URL or one without a host.
 */
package unnamed;

import android.net.Uri;

public final class UrlUtils {
    private UrlUtils() {
    }

    public static String getHost(String url) {
        return url == null ? null : Uri.parse(url).getHost();
    }
}
