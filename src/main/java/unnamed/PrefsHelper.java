/*
 * Reads and writes ints and booleans in one private SharedPreferences file, looked up by name on
 * each call. Writes use apply: they reach memory at once, reach disk later, and report no failure.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's own small preference store (one SharedPreferences file). */
public final class PrefsHelper {
    private static final String FILE = "app_prefs";

    private PrefsHelper() {
    }

    /**
     * Within a process, the same file name yields the same cached instance, so repeated lookups
     * are cheap.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key) {
        // A missing key reads as 0.
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
