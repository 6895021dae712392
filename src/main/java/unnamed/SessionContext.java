/*
 * Describes the integration: the partner, plus the WebView and mode that decide which bridge
 * AdSession builds. The only constructor leaves sessionId, customData and version null and starts
 * with an empty resource list and map. The map is mutable, and in non-WebView modes AdSession
 * passes a read-only view of it to JavascriptBridge.
 */
package unnamed;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SessionContext {
    public final String customData;
    public final Partner partner;
    final WebView webView;
    final String sessionId;
    public final String version;
    public final SessionMode mode;
    public final List<VerificationResource> resources = new ArrayList<>();
    public final Map<String, VerificationResource> resourceMap = new HashMap<>();

    public SessionContext(Partner partner, WebView webView, SessionMode mode) {
        this.partner = partner;
        this.webView = webView;
        this.sessionId = null;
        this.mode = mode;
        this.customData = null;
        this.version = null;
    }

}
