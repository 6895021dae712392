package com.calsavex.ads.ads.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import java.util.List;

import unnamed.StringDecoder;

public class MraidHelper {
    public static boolean canHandleIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        return !activities.isEmpty();
    }

    public static boolean isCalendarAvailable(Context context) {
        return canHandleIntent(context, new Intent(StringDecoder.decode(""))
                .setType(StringDecoder.decode("")));
    }

    // Check if the location permission is granted for MRAID supports()
    public static boolean isGPSLocationAccessAvailable(Context context) {
        try {
            int checkSelfPermissionState = ContextCompat
                    .checkSelfPermission(context, StringDecoder.decode(""));
            if (checkSelfPermissionState == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } catch (Exception e) {
            Log.e(StringDecoder.decode(""), e.getLocalizedMessage(), e);
        }

        return false;
    }

    /**
     * Determines whether inline videos are available on this device.
     * <p>
     * Returning false if:
     * - the minimum API is < 11 (can't check whether hardware accelerated)
     * - hardware acceleration is turned off
     * - hardware acceleration is on, but software rendering layer is forced. Hardware acceleration
     * is per view. If the view is part of a viewgroup that has hardware acceleration on,
     * but is forced to software layer, then hardware acceleration will be off for that view.
     * - hardware acceleration is on, but the activity window lacks the hardware accelerated flag.
     *
     * @param activity Activity to check for hardware acceleration.
     * @param adView   View to check for hardware acceleration.
     * @return True or false depending on whether inline video is available.
     */
    public static boolean isInlineVideoAvailable(Activity activity, View adView) {
        // Hardware acceleration is only available in API 11+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // If the view or any parent of the view does not have hardware acceleration, return
            View view = adView;
            while (view.isHardwareAccelerated()) {
                // If the current view has software layer type, return
                if (bitMaskContainsFlag(view.getLayerType(), View.LAYER_TYPE_SOFTWARE)) {
                    return false;
                }
                // If you've reached the top of the view tree, check if the activity allows
                // hardware acceleration.
                if (!(view.getParent() instanceof View)) {
                    Window window = activity.getWindow();
                    return window != null &&
                            bitMaskContainsFlag(window.getAttributes().flags,
                                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                }
                // Otherwise, move up the view hierarchy
                view = (View) view.getParent();
            }
            return false;
        }
        return false;
    }

    /**
     * Returns true if store picture is supported; false otherwise.
     *
     * @return whether external storage is in the expected state and the permission is granted
     */
    public static boolean isStorePictureSupported(Context context) {
        try {
            boolean isMounted = StringDecoder.decode("").equals(Environment.getExternalStorageState());
            return isMounted && ContextCompat.checkSelfPermission(context, StringDecoder.decode("")) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            Log.e(StringDecoder.decode(""), e.getLocalizedMessage(), e);
        }

        return false;
    }

    public static boolean bitMaskContainsFlag(int bitmask, int flag) {
        return (bitmask & flag) != 0;
    }


}
