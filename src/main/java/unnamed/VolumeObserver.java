/*
 * Watches system settings and recomputes the music-stream volume on every change. It reports to
 * its listener only when the computed value differs from the stored one.
 */
package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

public final class VolumeObserver extends ContentObserver {
    public final Context context;
    private final AudioManager audioManager;
    private final VolumeCalculator calculator;
    private final VolumeListener listener;
    public float volume;

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        float newVolume = computeVolume();
        // Settings changes that leave the volume unchanged compute the same value and are ignored.
        if (newVolume != this.volume) {
            this.volume = newVolume;
            notifyListener();
        }
    }

    public VolumeObserver(Handler handler, Context context, VolumeCalculator calculator, VolumeListener listener) {
        super(handler);
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(StringDecryptor.decrypt(""));
        this.calculator = calculator;
        this.listener = listener;
    }

    public final float computeVolume() {
        int currentVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // VolumeCalculator.calculate combines the current and maximum music-stream levels into the
        // reported value.
        return VolumeCalculator.calculate(currentVolume, maxVolume);
    }

    public final void notifyListener() {
        // Sends the stored volume, not a fresh reading, so callers must update volume first, as
        // AdSession.start() does.
        this.listener.onVolumeChanged(this.volume);
    }
}
