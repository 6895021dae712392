/*
 * Keeps each download as a row of the downloads table, reached through the ContentResolver at
 * contentUri. enqueue inserts a pending row and asks DownloadScheduler to hand pending ids to the
 * engine. The engine then calls getSource, setStatus, notifyStart and notifyEnd as a download
 * runs. restartDownloads turns failed rows back into pending ones and schedules again. Listener
 * callbacks always run on the main thread via mainHandler, and the list is copy-on-write, so
 * adding or removing listeners from any thread does not disturb an iteration in progress.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.okdownload.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The app's download manager: keeps the downloads in DownloadProvider and hands them to the engine. */
public class DownloadManager {
    public static final String COLUMN_URI = "uri";
    /**
     * Values stored in the status column; rows go from pending to running to successful or failed.
     */
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_SUCCESSFUL = 8;
    public static final int STATUS_FAILED = 16;
    /** Action and extra (a DownloadInfo) of the broadcast sent when a download ends. */
    public static final String ACTION_DOWNLOAD = StringDecoder.decode("");
    public static final String EXTRA_DOWNLOAD_INFO = StringDecoder.decode("");
    /**
     * query reads these columns by position, so their order must match the getLong, getInt and
     * getString indexes there.
     */
    private static final String[] COLUMNS = {"_id", "status", "title", "dir", "file", "referer", "total"};
    static DownloadManager instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<DownloadCallback> listeners = new CopyOnWriteArrayList<>();
    public final ContentResolver resolver;
    public final Uri contentUri;

    private DownloadManager(Context context) {
        this.context = context;
        resolver = context.getContentResolver();
        contentUri = DownloadProvider.contentUri(context);
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Builds one placeholder per id: ids {4, 7} give "_id IN (?,?)", matched by getWhereArgsForIds
     * giving {"4", "7"}.
     */
    public static String getWhereClauseForIds(long[] ids) {
        StringBuilder where = new StringBuilder("_id IN (");
        for (int i = 0; i < ids.length; i++) {
            where.append(i == 0 ? "?" : ",?");
        }
        return where.append(")").toString();
    }

    public static String[] getWhereArgsForIds(long[] ids) {
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            args[i] = String.valueOf(ids[i]);
        }
        return args;
    }

    public void addListener(DownloadCallback callback) {
        listeners.add(callback);
    }

    public void removeListener(DownloadCallback callback) {
        listeners.remove(callback);
    }

    /**
     * Stores the uri, destination dir and file, title, page url as referer, the accumulated header
     * lines and contentLength as the initial total, with status pending; the other Request fields
     * are not written to the row.
     */
    public long enqueue(Request request) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_URI, request.uri.toString());
        values.put("dir", request.destinationDir);
        values.put("file", request.destinationName);
        values.put("title", request.title);
        values.put("referer", request.pageUrl);
        values.put("headers", request.headers.toString());
        values.put("status", STATUS_PENDING);
        values.put("total", request.contentLength);
        // The provider returns the row uri with the new row id appended, and parseId reads that id
        // back.
        long id = ContentUris.parseId(resolver.insert(contentUri, values));
        // Listeners hear onPending on the main thread, after enqueue may already have returned.
        mainHandler.post(() -> {
            for (DownloadCallback callback : listeners) {
                callback.onPending(id);
            }
        });
        // Schedules every pending row, not only the new one.
        DownloadScheduler.getInstance().schedule(context);
        return id;
    }

    /** Puts the failed ones among the ids back in the queue and schedules them. */
    public void restartDownloads(long[] ids) {
        // Returning here also keeps an empty "_id IN ()" clause from ever being built.
        if (ids.length == 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("status", STATUS_PENDING);
        // Adds one argument slot for the status check: ids {4, 7} give "_id IN (?,?) AND status =
        // ?" with {"4", "7", "16"}. Only failed rows change, so running or finished ones in ids
        // stay as they are.
        String[] args = Arrays.copyOf(getWhereArgsForIds(ids), ids.length + 1);
        args[ids.length] = String.valueOf(STATUS_FAILED);
        resolver.update(contentUri, values, getWhereClauseForIds(ids) + " AND status = ?", args);
        DownloadScheduler.getInstance().schedule(context);
    }

    public List<DownloadInfo> getUnfinishedDownloads() {
        // Counts pending, running and failed rows alike, since only successful rows are excluded.
        return query("status != ?", String.valueOf(STATUS_SUCCESSFUL));
    }

    public long[] getIds(int status) {
        List<DownloadInfo> infos = query("status = ?", String.valueOf(status));
        long[] ids = new long[infos.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = infos.get(i).mId;
        }
        return ids;
    }

    DownloadInfo getInfo(long id) {
        List<DownloadInfo> infos = query("_id = ?", String.valueOf(id));
        // null when no row has this id.
        return infos.isEmpty() ? null : infos.get(0);
    }

    /** Url, headers, and destination file of a download. */
    String[] getSource(long id) {
        try (Cursor cursor = resolver.query(contentUri, new String[]{COLUMN_URI, "headers", "dir", "file"},
                "_id = ?", new String[]{String.valueOf(id)}, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return new String[]{cursor.getString(0), cursor.getString(1),
                    new File(cursor.getString(2), cursor.getString(3)).getPath()};
        }
    }

    void setStatus(long id, int status, long total) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        // A negative total leaves the stored value alone, so a failure that read nothing keeps the
        // size given at enqueue.
        if (total >= 0) {
            values.put("total", total);
        }
        resolver.update(contentUri, values, "_id = ?", new String[]{String.valueOf(id)});
    }

    void notifyStart(long id) {
        mainHandler.post(() -> {
            for (DownloadCallback callback : listeners) {
                callback.onStart(id);
            }
        });
    }

    /** Reports the end of a download to the listeners and in the download-finished broadcast. */
    void notifyEnd(long id) {
        // Reads the row on the calling thread before posting, so listeners and the broadcast see
        // the status just written by setStatus.
        DownloadInfo info = getInfo(id);
        mainHandler.post(() -> {
            for (DownloadCallback callback : listeners) {
                if (info.mStatus == STATUS_SUCCESSFUL) {
                    callback.onCompleted(info);
                } else {
                    callback.onFailed(info);
                }
            }
        });
        // setPackage limits the broadcast to this app's own receivers.
        context.sendBroadcast(new Intent(ACTION_DOWNLOAD).setPackage(context.getPackageName())
                .putExtra(EXTRA_DOWNLOAD_INFO, info));
    }

    private List<DownloadInfo> query(String selection, String arg) {
        List<DownloadInfo> infos = new ArrayList<>();
        // Rows come back in ascending _id order; a null cursor gives an empty list.
        try (Cursor cursor = resolver.query(contentUri, COLUMNS, selection, new String[]{arg}, "_id")) {
            while (cursor != null && cursor.moveToNext()) {
                DownloadInfo info = new DownloadInfo();
                info.mId = cursor.getLong(0);
                info.mStatus = cursor.getInt(1);
                info.mTitle = cursor.getString(2);
                info.mFileName = new File(cursor.getString(3), cursor.getString(4)).getPath();
                info.mReferer = cursor.getString(5);
                info.mTotalByte = cursor.getLong(6);
                infos.add(info);
            }
        }
        return infos;
    }

    /** A download to enqueue: the source Uri, its destination and what the UI tells about it. */
    public static class Request {
        final Uri uri;
        String destinationDir;
        String destinationName;
        final StringBuilder headers = new StringBuilder();
        public int storageType;
        public String mimeType;
        public String script;
        public String scriptKey;
        public String title;
        public String host;
        public String pageUrl;
        public boolean visibleInDownloadsUi;
        public int notificationVisibility;
        public boolean allowRoaming;
        public int allowedNetworkTypes;
        public boolean allowMetered;
        public long contentLength;
        public int flags;

        public Request(Uri uri) {
            // Only http and https pass the scheme check: a null uri or one like ftp makes the
            // constructor throw IllegalArgumentException.
            String scheme = uri == null ? null : uri.getScheme();
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                throw new IllegalArgumentException("Can only download HTTP/HTTPS URIs: " + uri);
            }
            this.uri = uri;
        }

        public void setDestination(String dir, String name) {
            destinationDir = dir;
            destinationName = name;
        }

        public void addRequestHeader(String header, String value) {
            // Each header becomes one "Name: value" line ending in a newline, the form the engine
            // later splits and parses.
            headers.append(header).append(": ").append(value).append('\n');
        }
    }
}
