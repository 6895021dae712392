/*
 * Shows a toast directly on the calling thread, which therefore needs a looper, usually the main
 * thread.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

/** Shows a toast. */
public final class ToastHelper {
    private ToastHelper() {
    }

    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
