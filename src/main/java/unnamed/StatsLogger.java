package unnamed;

import android.util.Log;

/** Stand-in for the app's statistics service, which cannot be had here: events go to the log. */
public final class StatsLogger {
    private StatsLogger() {
    }

    public static void logEvent(String event) {
        Log.i("StatsLogger", event);
    }
}
