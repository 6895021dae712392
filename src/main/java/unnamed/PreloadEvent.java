package unnamed;

/** Event: load the ad of this position now, so it is ready when shown. */
public class PreloadEvent {
    public final int position;

    public PreloadEvent(int position) {
        this.position = position;
    }
}
