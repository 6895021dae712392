package unnamed;

import android.content.Context;

/** Whether the app shows its own toast view: a remote setting (1 = yes), off when nothing is configured. */
public final class ToastSettings {
    private static ToastSettings instance;

    private ToastSettings() {
    }

    public static synchronized ToastSettings getInstance(Context context) {
        if (instance == null) {
            instance = new ToastSettings();
        }
        return instance;
    }

    public boolean useCustomToast() {
        return RemoteConfig.getInt("custom_toast", 0) == 1;
    }
}
