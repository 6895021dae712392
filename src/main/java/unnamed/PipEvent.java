package unnamed;

/** Event-bus message about the picture-in-picture window (0: it closes). */
public final class PipEvent {
    public final byte action;

    public PipEvent(byte action) {
        this.action = action;
    }
}
