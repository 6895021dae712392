package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's remote configuration service, which cannot be had here: nothing is
 * configured, so every read returns the default its caller gives.
 */
public final class RemoteConfig {
    private RemoteConfig() {
    }

    public static int getInt(String key, int defaultValue) {
        return defaultValue;
    }

    public static String getString(String key, String defaultValue) {
        return defaultValue;
    }

    /** A comma-separated setting as its trimmed, non-empty items; empty when nothing is configured. */
    public static List<String> getList(String key) {
        List<String> items = new ArrayList<>();
        for (String item : getString(key, "").split(",")) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        return items;
    }
}
