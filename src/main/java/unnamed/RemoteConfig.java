package unnamed;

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
}
