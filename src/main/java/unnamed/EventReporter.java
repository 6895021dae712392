package unnamed;

import android.util.Log;

/** Stand-in for the app's event reporting service, which cannot be had here: events go to the log. */
public final class EventReporter {
    private EventReporter() {
    }

    public static void report(String event) {
        Log.i("EventReporter", event);
    }
}
