/*
 * Represents one measurement session. Constructing it picks a bridge based on the context's mode,
 * adds the session to SessionRegistry.allSessions and publishes the config to the bridge's
 * WebView. start() adds it to activeSessions, and the first session to become active switches on
 * the shared foreground detection, handler timer and volume observation. stop() tears those down
 * when the last active session leaves, then finishes the bridge and drops it. trackView() points
 * the session at one view, taking that view away from any other session tracking it.
 */
package unnamed;

import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class AdSession extends AdSessionBase {
    private static final Pattern pattern = Pattern.compile(StringDecryptor.decrypt(""));
    public SessionBridge bridge;
    private final SessionConfig config;
    private final SessionContext context;
    public final List<FriendlyObstruction> friendlyObstructions = new ArrayList<>();
    public final String sessionId;
    /**
     * Never null after construction because the constructor calls setView(null). getView() and the
     * clear() calls in trackView and stop read through it.
     */
    private ViewReference viewRef;
    /**
     * started and finished together drive isActive(), which is true only between start() and
     * stop(). finished also blocks trackView and a second stop.
     */
    private boolean started = false;
    private boolean finished = false;

    public AdSession(SessionConfig config, SessionContext context) {
        this.config = config;
        this.context = context;
        this.sessionId = UUID.randomUUID().toString();
        // Creates an empty reference first, so getView() and viewRef.clear() have an object to
        // work on before any view is tracked.
        this.setView(null);
        // Any mode other than the two WebView modes gets a JavascriptBridge built from a read-only
        // view of the context's resource map. WEB_VIEW and SCRIPT_WEB_VIEW wrap the caller's
        // WebView instead.
        if (context.mode != SessionMode.WEB_VIEW && context.mode != SessionMode.SCRIPT_WEB_VIEW) {
            this.bridge = new JavascriptBridge(Collections.unmodifiableMap(context.resourceMap), context.sessionId);
        } else {
            this.bridge = new WebViewBridge(context.webView);
        }

        this.bridge.initialize();
        // Registration happens here rather than in start(). The session therefore receives app
        // state pushes from ForegroundDetector.updateSessions() even before it is started.
        SessionRegistry.getInstance().allSessions.add(this);
        ScriptPublisher publisher = ScriptPublisher.getInstance();
        WebView webView = this.bridge.getWebView();
        // The five config values go into one JSON object, each under a key from StringDecryptor,
        // and are sent as a single event to the bridge's WebView.
        JSONObject settings = new JSONObject();
        JsonUtils.put(settings, StringDecryptor.decrypt(""), config.primaryBounds);
        JsonUtils.put(settings, StringDecryptor.decrypt(""), config.fallbackBounds);
        JsonUtils.put(settings, StringDecryptor.decrypt(""), config.environment);
        JsonUtils.put(settings, StringDecryptor.decrypt(""), config.policy);
        JsonUtils.put(settings, StringDecryptor.decrypt(""), config.enabled);
        publisher.publish(webView, StringDecryptor.decrypt(""), settings);
    }

    @Override
    public final void start() {
        if (!this.started) {
            this.started = true;
            SessionRegistry registry = SessionRegistry.getInstance();
            // Read before this session is added, so the shared services below are started only by
            // the session that takes the active count from zero to one.
            boolean hasSessions = registry.hasActiveSessions();
            registry.activeSessions.add(this);
            if (!hasSessions) {
                VolumeController volumeController = VolumeController.getInstance();
                ForegroundDetector detector = ForegroundDetector.getInstance();
                // VolumeController becomes the foreground listener. The flag is reset to false,
                // and updateSessions() then pushes its negation, true, to every registered
                // session's bridge.
                detector.listener = volumeController;
                detector.enabled = true;
                detector.foreground = false;
                detector.updateSessions();
                HandlerController.getInstance();
                HandlerController.start();
                VolumeObserver observer = volumeController.volumeObserver;
                // Takes one volume reading and reports it to the listener, then registers for
                // system settings changes so later volume changes arrive through onChange.
                observer.volume = observer.computeVolume();
                observer.notifyListener();
                observer.context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, observer);
            }
            // Each starting session is given the last volume VolumeController received before its
            // bridge starts.
            float volume = VolumeController.getInstance().volume;
            this.bridge.setVolume(volume);
            this.bridge.startSession(this, this.context);
        }
    }

    @Override
    public final void trackView(View target) {
        if (!this.finished) {
            ViewValidator.checkNotNull(target, StringDecryptor.decrypt(""));
            View currentView = this.getView();
            // Re-tracking the same view does nothing, so onViewChanged fires only on a real
            // change.
            if (currentView != target) {
                this.setView(target);
                this.bridge.onViewChanged();
                Collection<AdSession> sessions = Collections.unmodifiableCollection(SessionRegistry.getInstance().allSessions);
                if (sessions != null && !sessions.isEmpty()) {
                    // A view is tracked by at most one session. Any other session holding the same
                    // view has its reference cleared, but it stays registered.
                    for (AdSession session : sessions) {
                        if (session != this && session.getView() == target) {
                            session.viewRef.clear();
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void stop() {
        if (!this.finished) {
            this.viewRef.clear();
            if (!this.finished) {
                this.friendlyObstructions.clear();
            }

            // Set before the registry changes, so trackView and any later stop call on this
            // session are ignored from here on.
            this.finished = true;
            ScriptPublisher.getInstance().publish(this.bridge.getWebView(), StringDecryptor.decrypt(""), new Object[0]);
            SessionRegistry registry = SessionRegistry.getInstance();
            // Captured before removal. The shared services are torn down only when this call takes
            // the active count from non-zero to zero, so stopping a session that never started
            // leaves them running for others.
            boolean keepAlive = registry.hasActiveSessions();
            registry.allSessions.remove(this);
            registry.activeSessions.remove(this);
            if (keepAlive && !registry.hasActiveSessions()) {
                VolumeController volumeController = VolumeController.getInstance();
                HandlerController handlerController = HandlerController.getInstance();
                // Reverses start(): stops the timer, drops queued tasks, posts a
                // HandlerController$1 to its handler, turns off foreground detection and
                // unregisters the volume observer.
                HandlerController.stop();
                handlerController.tasks.clear();
                HandlerController.handler.post(new HandlerController$1(handlerController));
                ForegroundDetector detector = ForegroundDetector.getInstance();
                detector.enabled = false;
                detector.foreground = false;
                detector.listener = null;
                VolumeObserver observer = volumeController.volumeObserver;
                observer.context.getContentResolver().unregisterContentObserver(observer);
            }

            this.bridge.finish();
            // Released after finish(). No method that uses bridge may run on this session
            // afterwards, which the finished guard ensures for trackView and stop.
            this.bridge = null;
        }
    }

    private void setView(View view) {
        this.viewRef = new ViewReference(view);
    }

    public final View getView() {
        return this.viewRef.get();
    }

    public final boolean isActive() {
        return this.started && !this.finished;
    }
}
