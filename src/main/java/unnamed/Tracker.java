package unnamed;

import android.util.Log;

/** Stand-in for the app's event tracker, which cannot be had here: events go to the log. */
public final class Tracker {
    private Tracker() {
    }

    public static void log(String event, String value) {
        Log.d("Tracker", event + " " + value);
    }
}
