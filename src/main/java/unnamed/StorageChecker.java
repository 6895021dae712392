package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.shuyu.gsyvideoplayer.R;

import java.io.File;

/** Checks the storage before a download: mounted, and room enough for the file. */
public final class StorageChecker {
    private StorageChecker() {
    }

    /** Free bytes on the storage of the folder (or of its nearest existing parent). */
    static long usableSpace(String dir) {
        File file = dir == null || dir.isEmpty() ? null : new File(dir).getAbsoluteFile();
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return file == null ? 0 : file.getUsableSpace();
    }

    /** Whether the folder has room for the download; tells the user when it has not. */
    public static boolean hasEnoughSpace(Activity activity, String dir, long contentLength) {
        if (usableSpace(dir) > contentLength) {
            return true;
        }
        UiUtils.showToast(activity, activity.getText(R.string.download_no_space), Toast.LENGTH_SHORT);
        return false;
    }

    public static boolean isStorageReady(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
