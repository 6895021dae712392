package unnamed;

/** Stand-in for the app's remotely switched features: nothing is configured, so none is on. */
public final class FeatureState {
    private FeatureState() {
    }

    public static boolean isEnabled() {
        return false;
    }
}
