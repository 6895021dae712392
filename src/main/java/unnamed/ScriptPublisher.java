/*
 * Turns events into script text and loads it into a WebView. publish builds each call from a
 * prefix, the event name, a separator, the encoded arguments and a suffix, with the fixed pieces
 * taken from StringDecryptor. The publish* helpers wrap publish with fixed event names. loadScript
 * switches to the WebView's handler thread when needed, and a null WebView only causes a log line.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import org.json.JSONObject;

public final class ScriptPublisher {
    private static ScriptPublisher instance = new ScriptPublisher();

    private ScriptPublisher() {
    }

    public static final ScriptPublisher getInstance() {
        return instance;
    }

    private void loadScript(final WebView webView, StringBuilder url) {
        final String script = url.toString();
        Handler handler = webView.getHandler();
        // Load on the WebView's own thread when called from elsewhere
        if (handler != null && Looper.myLooper() != handler.getLooper()) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    webView.loadUrl(script);
                }
            });
        } else {
            webView.loadUrl(script);
        }

    }

    /**
     * Encodes each argument by type. Null becomes an empty quoted pair, a string is quoted unless
     * it starts with a given prefix (then it is appended raw), and any other value is appended in
     * its string form. A separator follows each argument.
     */
    private static void appendArguments(StringBuilder url, Object[] args) {
        if (args != null && args.length > 0) {
            for (Object value : args) {
                if (value == null) {
                    url.append('"');
                    url.append('"');
                } else if (value instanceof String) {
                    String val = value.toString();
                    if (val.startsWith(StringDecryptor.decrypt(""))) {
                        url.append(val);
                    } else {
                        url.append('"');
                        url.append(val);
                        url.append('"');
                    }
                } else {
                    url.append(value);
                }

                url.append(StringDecryptor.decrypt(""));
            }

            // drop the trailing separator
            url.setLength(url.length() - 1);
        }

    }

    /**
     * Returns false without loading when webView is null or the script is null or empty. Otherwise
     * it loads the prefixed script on the calling thread, without loadScript's thread switch.
     */
    public static boolean executeScript(WebView webView, String script) {
        if (webView != null && !TextUtils.isEmpty(script)) {
            webView.loadUrl(StringDecryptor.decrypt("") + script);
            return true;
        } else {
            return false;
        }
    }

    public final void publishFloat(WebView webView, float value) {
        this.publish(webView, StringDecryptor.decrypt(""), new Object[]{value});
    }

    public final void publishJson(WebView webView, String type, JSONObject data, JSONObject metadata, JSONObject extra) {
        // Arguments go in the order type, data, metadata, extra. JSON objects are appended in
        // their string form, and null ones become an empty quoted pair.
        this.publish(webView, StringDecryptor.decrypt(""), new Object[]{type, data, metadata, extra});
    }

    public final void publish(WebView webView, String eventType, Object... data) {
        if (webView != null) {
            StringBuilder builder = new StringBuilder(128);
            builder.append(StringDecryptor.decrypt(""));
            builder.append(eventType);
            builder.append(StringDecryptor.decrypt(""));
            appendArguments(builder, data);
            this.loadScript(webView, builder.append(StringDecryptor.decrypt("")));
        } else {
            // With no WebView the event is dropped, and only its type is logged.
            Logger.log(StringDecryptor.decrypt("") + eventType);
        }

    }

    public final void publishText(WebView webView, String text) {
        this.publish(webView, StringDecryptor.decrypt(""), new Object[]{text});
    }

    public final void publishState(WebView webView, String state) {
        this.publish(webView, StringDecryptor.decrypt(""), new Object[]{state});
    }
}
