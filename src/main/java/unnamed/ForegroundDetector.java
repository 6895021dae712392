/*
 * Decides whether the app has left the foreground by using activity lifecycle callbacks. It pushes
 * the result to every registered session and to one listener. Resuming any activity clears the
 * flag; pausing sets it only when the process lacks foreground importance and no active session's
 * view has window focus. Changes are forwarded only while enabled, which AdSession.start() and
 * stop() toggle along with the listener.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import java.util.Collections;
import java.util.Iterator;

public final class ForegroundDetector implements Application.ActivityLifecycleCallbacks {
    private static ForegroundDetector instance = new ForegroundDetector();
    public boolean enabled;
    /**
     * True means the app is treated as not in foreground. Sessions and the listener receive its
     * negation.
     */
    public boolean foreground;
    public ForegroundListener listener;

    @Override
    public final void onActivityResumed(Activity activity) {
        this.updateForeground(false);
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        // Below Jelly Bean a pause never changes the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(appProcessInfo);
            int importance = appProcessInfo.importance;

            boolean notInForeground = importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            // Any active session whose view still has window focus keeps the app counted as in
            // foreground, even when the process importance says otherwise.
            boolean noFocusedSession = true;
            for (Iterator iterator = Collections.unmodifiableCollection(SessionRegistry.getInstance().activeSessions).iterator(); iterator.hasNext();) {
                AdSession session = (AdSession) iterator.next();
                if (session.isActive()) {
                    View view = session.getView();
                    if (view != null && view.hasWindowFocus()) {
                        noFocusedSession = false;
                    }
                }
            }

            this.updateForeground(notInForeground && noFocusedSession);
        }

    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }

    private ForegroundDetector() {
    }

    public static ForegroundDetector getInstance() {
        return instance;
    }

    private void updateForeground(boolean foreground) {
        // Only real changes are acted on, so repeated resumes do not cause repeated notifications.
        if (this.foreground != foreground) {
            this.foreground = foreground;
            // While disabled the flag still changes, but no one is told. AdSession.start() resets
            // the flag to false when it enables detection.
            if (enabled) {
                this.updateSessions();
                ForegroundListener currentListener = this.listener;
                if (currentListener != null) {
                    currentListener.onForegroundChanged(!foreground);
                }
            }
        }

    }

    public final void updateSessions() {
        // Every registered session, started or not, gets the same state. stop() removes a session
        // from allSessions before nulling its bridge.
        boolean state = !this.foreground;
        Iterator iterator = Collections.unmodifiableCollection(SessionRegistry.getInstance().allSessions).iterator();

        while(iterator.hasNext()) {
            ((AdSession)iterator.next()).bridge.setAppState(state);
        }

    }

    public interface ForegroundListener {
        void onForegroundChanged(boolean foreground);
    }
}
