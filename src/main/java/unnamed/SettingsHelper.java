/*
 * Reads a boolean from a private SharedPreferences file named by the group, returning the given
 * default when the key is absent.
 */
package unnamed;

import android.content.Context;

/** On/off settings, kept by group in SharedPreferences. */
public final class SettingsHelper {
    private SettingsHelper() {
    }

    public static boolean isEnabled(Context context, String group, String key, boolean defaultValue) {
        return context.getSharedPreferences(group, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }
}
