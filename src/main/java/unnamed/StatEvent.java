package unnamed;

/** Event-bus message: a statistic of the given type with its value. */
public final class StatEvent {
    public final int type;
    public final int value;

    public StatEvent(int type, int value) {
        this.type = type;
        this.value = value;
    }
}
