package unnamed;

import android.content.Context;

/** Which ad positions are on: remote settings "ad_position_N" (1 = on), off when nothing is configured. */
public final class PositionConfig {
    private static PositionConfig instance;

    private PositionConfig() {
    }

    public static synchronized PositionConfig getInstance(Context context) {
        if (instance == null) {
            instance = new PositionConfig();
        }
        return instance;
    }

    public boolean isPositionEnabled(int position) {
        return RemoteConfig.getInt("ad_position_" + position, 0) == 1;
    }
}
