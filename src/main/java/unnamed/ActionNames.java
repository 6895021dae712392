package unnamed;

/** Actions of the download engine's broadcasts. */
public final class ActionNames {
    private ActionNames() {
    }

    /** The retry broadcast RetryReceiver receives. */
    public static String buildAction(String packageName) {
        return packageName + ".downloads.RETRY";
    }
}
