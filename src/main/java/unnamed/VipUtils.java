package unnamed;

import android.content.Context;

/** Stand-in for the app's subscription check: the billing service cannot be had here, so nobody is a subscriber. */
public final class VipUtils {
    private VipUtils() {
    }

    public static boolean isVip(Context context) {
        return false;
    }
}
