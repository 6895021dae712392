package unnamed;

import android.content.Context;

/** Makes the download folders before the engine writes into them. */
public final class StorageCompat {
    private StorageCompat() {
    }

    public static void prepare(Context context) {
        FileUtils.isWritableDir(FileUtils.getInternalDownloadDir(context));
        if (StorageChecker.isStorageReady(context)) {
            FileUtils.isWritableDir(FileUtils.getDefaultDownloadDir());
        }
    }
}
