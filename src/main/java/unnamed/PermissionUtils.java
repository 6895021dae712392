/*
 * Checks and requests write access to external storage. requestStoragePermission parks the
 * callback in a static field and starts RequestActivity in a new task. On the result, that
 * activity takes the callback out, clears the field, shows the denial toast if needed, reports the
 * answer and finishes. Only one request can be pending: a second call before the first result
 * replaces the earlier callback, which then never hears back.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** Storage permission: checked, and asked for through a see-through screen that reports the answer. */
public final class PermissionUtils {
    /**
     * A one-element array because requestPermissions takes an array; hasStoragePermission reads
     * its only element.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String EXTRA_DENIED_TOAST = "denied_toast";
    /**
     * Set by requestStoragePermission and cleared by the first result, whatever it is.
     */
    private static PermissionCallback pending;

    private PermissionUtils() {
    }

    /** From Android 10 on, downloads go where this permission grants nothing: it is not needed there. */
    public static boolean hasStoragePermission(Context context) {
        // On Q and later the expression short-circuits, and the system is not consulted.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(context, STORAGE[0]) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the permission; a denial shows the toast. The callback hears the answer. */
    public static void requestStoragePermission(Context context, String deniedToast, String source,
                                                PermissionCallback callback) {
        // Stored before the activity starts so the result handler finds it.
        pending = callback;
        // FLAG_ACTIVITY_NEW_TASK is required when the context is not an activity.
        context.startActivity(new Intent(context, RequestActivity.class)
                .putExtra(EXTRA_DENIED_TOAST, deniedToast).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static class RequestActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The result handler does not check request code 1; any result delivered to this
            // activity is taken as the answer.
            ActivityCompat.requestPermissions(this, STORAGE, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            PermissionCallback callback = pending;
            // Cleared before reporting, so a callback that starts a new request keeps its own
            // pending callback.
            pending = null;
            // An empty result array, as when the request is interrupted, counts as denied.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                Toast.makeText(this, getIntent().getStringExtra(EXTRA_DENIED_TOAST), Toast.LENGTH_SHORT).show();
            }
            if (callback != null) {
                if (granted) {
                    callback.accept(permissions);
                } else {
                    callback.deny(permissions);
                }
            }
            // Finishing on every path removes the see-through screen whatever the answer was.
            finish();
        }
    }
}
