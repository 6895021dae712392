/*
 * Keeps a per-action counter in preferences, keyed "action_" plus the id; each call to track adds
 * one.
 */
package unnamed;

import android.content.Context;

/** Counts the user's actions by id in the app's preferences. */
public final class ActionTracker {
    private final Context mContext;

    private ActionTracker(Context context) {
        mContext = context.getApplicationContext();
    }

    public static ActionTracker getInstance(Context context) {
        // Each call builds a new tracker, but the counts live in preferences, so separate trackers
        // share them.
        return new ActionTracker(context);
    }

    public void track(int action) {
        String key = "action_" + action;
        PrefsHelper.putInt(mContext, key, PrefsHelper.getInt(mContext, key) + 1);
    }
}
