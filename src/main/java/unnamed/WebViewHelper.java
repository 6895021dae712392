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
        addSites(exceptionCookieSites, "exception_cookie_sites");
        addSites(noCookieSites, "no_cookie_sites");
    }

    static void addSites(List<String> sites, String key) {
        for (String site : RemoteConfig.getString(key, "").split(",")) {
            if (!site.trim().isEmpty()) {
                sites.add(site.trim());
            }
        }
    }
}
