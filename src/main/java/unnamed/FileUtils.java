package unnamed;

import android.content.Context;
import android.net.Uri;
import androidx.core.content.FileProvider;
import java.io.File;

/** File helpers shared by the player and the download code. */
public final class FileUtils {
    private FileUtils() {
    }

    /** A content Uri for the file through the app's FileProvider (authority: package + ".fileprovider" when none is given). */
    public static Uri getUriForFile(Context context, String authority, File file) {
        if (authority == null || authority.isEmpty()) {
            authority = context.getPackageName() + ".fileprovider";
        }
        return FileProvider.getUriForFile(context, authority, file);
    }
}
