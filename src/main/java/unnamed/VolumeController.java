/*
 * Lazily created singleton that passes each volume change to every active session's bridge. It
 * also starts or stops the HandlerController timer when foreground state changes.
 * AdSession.start() reads its volume and uses its volumeObserver.
 */
package unnamed;

import java.util.Collections;
import java.util.Iterator;

public final class VolumeController implements VolumeListener, ForegroundDetector.ForegroundListener {
    private static VolumeController instance;
    public VolumeObserver volumeObserver;
    private SessionRegistry sessionRegistry;
    private final MeasureProvider measureProvider;
    private final TimeProvider timeProvider;
    /**
     * Last reported volume, 0 until the first onVolumeChanged. Each newly started session receives
     * this value.
     */
    public float volume = 0.0F;

    @Override
    public final void onVolumeChanged(float newVolume) {
        this.volume = newVolume;
        // The registry is looked up once, on the first volume change.
        if (this.sessionRegistry == null) {
            this.sessionRegistry = SessionRegistry.getInstance();
        }

        Iterator iterator = Collections.unmodifiableCollection(this.sessionRegistry.activeSessions).iterator();

        while(iterator.hasNext()) {
            AdSession session = (AdSession)iterator.next();
            session.bridge.setVolume(newVolume);
        }

    }

    @Override
    public final void onForegroundChanged(boolean foreground) {
        // True, meaning back in foreground, starts the timer; false stops it. ForegroundDetector
        // passes the negation of its own flag.
        if (foreground) {
            HandlerController.getInstance();
            HandlerController.start();
            return;
        }
        HandlerController.getInstance();
        HandlerController.stop();
    }

    private VolumeController(MeasureProvider measureProvider, TimeProvider timeProvider) {
        this.measureProvider = measureProvider;
        this.timeProvider = timeProvider;
    }

    public static VolumeController getInstance() {
        // Created by the first caller, with no synchronization.
        if (instance == null) {
            TimeProvider timeProvider = new TimeProvider();
            MeasureProvider measureProvider = new MeasureProvider();
            instance = new VolumeController(measureProvider, timeProvider);
        }

        return instance;
    }
}
