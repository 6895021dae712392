/*
 * A single shared instance turns on the web view cookie store and loads two site lists from remote
 * configuration. init is synchronized and guarded by a flag, so a repeated call neither sets
 * cookies again nor appends a second copy of either list. Read the lists only after init has run,
 * because they start out empty.
 */
package unnamed;

import android.content.Context;
import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.List;

/** Web view set-up for downloads, and the sites whose cookies are not sent with a download (remote lists). */
public final class WebViewHelper {
    private static final WebViewHelper instance = new WebViewHelper();
    public final List<String> exceptionCookieSites = new ArrayList<>();
    public final List<String> noCookieSites = new ArrayList<>();
    private boolean initialized;

    private WebViewHelper() {
    }

    public static WebViewHelper getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        CookieManager.getInstance().setAcceptCookie(true);
        exceptionCookieSites.addAll(RemoteConfig.getList("exception_cookie_sites"));
        noCookieSites.addAll(RemoteConfig.getList("no_cookie_sites"));
    }
}
