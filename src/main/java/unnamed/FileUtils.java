package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import androidx.core.content.FileProvider;
import java.io.File;
import java.util.Locale;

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

    /** The extension after the last dot of the name (lower case), null when it has none. */
    public static String getFileExtension(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1 || name.indexOf('/', dot) >= 0) {
            return null;
        }
        return name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** The mime type its extension names, null when none is known. */
    public static String getMimeType(String name) {
        String extension = getFileExtension(name);
        return extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    private static boolean hasMimeType(String name, String prefix) {
        String mimeType = getMimeType(name);
        return mimeType != null && mimeType.startsWith(prefix);
    }

    public static boolean isVideoFile(String name) {
        return hasMimeType(name, "video/");
    }

    public static boolean isAudioFile(String name) {
        return hasMimeType(name, "audio/");
    }

    public static boolean isImageFile(String name) {
        return hasMimeType(name, "image/");
    }

    public static boolean isApkFile(String name) {
        return "apk".equals(getFileExtension(name));
    }

    /** Opens the downloaded file (a full path) in the app that views its type. */
    public static void openFile(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(getUriForFile(context, null, new File(path)), getMimeType(path))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignore) {
            // no app opens this type
        }
    }

    public static String guessFileName(String url, String contentDisposition, String mimeType) {
        return URLUtil.guessFileName(url, contentDisposition, mimeType);
    }

    /** The shared Downloads folder on the device's external storage. */
    public static String getExternalDownloadDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
    }

    /** The app's own download folder. */
    public static String getInternalDownloadDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return (dir != null ? dir : new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS)).getPath();
    }

    public static String getDefaultDownloadDir() {
        return getExternalDownloadDir();
    }

    /** Whether downloads go to a removable card: the external storage is one and it is mounted. */
    public static boolean isExternalStorageSelected() {
        return Environment.isExternalStorageRemovable()
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Whether files can be written in the folder, made when missing. */
    public static boolean isWritableDir(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File dir = new File(path);
        return (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
    }
}
