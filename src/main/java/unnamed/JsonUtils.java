/*
 * Builds JSONObjects and turns JSONException into a log line, so callers need no try block.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    private JsonUtils() {
    }

    public static JSONObject createRect(int x, int y, int width, int height) {
        JSONObject rect = new JSONObject();
        put(rect, "x", x);
        put(rect, "y", y);
        put(rect, "width", width);
        put(rect, "height", height);
        return rect;
    }

    /**
     * JSONObject.put throws for a null key or a non-finite number; here that only logs, the key is
     * left out, and the caller is not told.
     */
    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Logger.log(e.toString());
        }
    }
}
