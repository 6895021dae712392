package unnamed;

import android.content.Context;

/** Room left in the app's own download folder. */
public final class StorageUtils {
    /** Below this the app's own folder counts as full. */
    private static final long MIN_FREE_BYTES = 50L * 1024 * 1024;

    private StorageUtils() {
    }

    public static boolean hasInternalSpace(Context context) {
        return StorageChecker.usableSpace(FileUtils.getInternalDownloadDir(context)) >= MIN_FREE_BYTES;
    }
}
