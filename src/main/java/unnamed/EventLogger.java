package unnamed;

import android.os.Bundle;
import android.util.Log;

/** Stand-in for the app's analytics event logger: events are written to the log, nothing is sent. */
public final class EventLogger {
    private final String mName;

    private EventLogger(String name) {
        mName = name;
    }

    public static EventLogger create(String name) {
        return new EventLogger(name);
    }

    public void logEvent(int event, Bundle params) {
        Log.d("EventLogger", mName + " " + event + " " + params);
    }
}
