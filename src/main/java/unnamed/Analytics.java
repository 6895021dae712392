package unnamed;

import android.util.Log;

/** Stand-in for the app's analytics service, which cannot be had here: events go to the log. */
public final class Analytics {
    private Analytics() {
    }

    public static void track(String event, String value) {
        Log.d("Analytics", event + " " + value);
    }
}
