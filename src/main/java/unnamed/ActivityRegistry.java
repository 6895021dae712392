package unnamed;

import java.util.HashSet;
import java.util.Set;

/** The app's live activities, by the id each registers with, and whether the player is in picture-in-picture. */
public final class ActivityRegistry {
    public static boolean inPipMode;
    private static final Set<Integer> sActivities = new HashSet<>();

    private ActivityRegistry() {
    }

    public static void register(int id) {
        sActivities.add(id);
    }

    public static void unregister(int id, String packageName) {
        sActivities.remove(id);
    }
}
