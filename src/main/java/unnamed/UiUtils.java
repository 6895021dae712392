/*
 * Guards dialog show and dismiss against null and against the dialog's current state, so repeated
 * calls do nothing.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Shows and hides dialogs and toasts; toasts from any thread. */
public final class UiUtils {
    private UiUtils() {
    }

    public static void showDialog(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        // Posting to the main looper lets any thread call this; the toast appears on a later
        // main-thread turn, not before the method returns.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, duration).show());
    }
}
