/*
 * Stores the downloads in one SQLite table built by an SQLiteOpenHelper at schema version 1.
 * query, insert, update and delete always act on that table, whatever path the given uri has, and
 * they pass selection and arguments straight to SQLite.
 */
package unnamed;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/** The downloads table behind DownloadManager.contentUri. */
public class DownloadProvider extends ContentProvider {
    static final String TABLE = "downloads";
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // The database opens lazily at the first getReadableDatabase or getWritableDatabase call,
        // not here.
        helper = new SQLiteOpenHelper(getContext(), "downloads.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT,"
                        + " dir TEXT, file TEXT, title TEXT, referer TEXT, headers TEXT, status INTEGER, total INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLite returns -1 when the insert fails, and the returned uri then ends in -1.
        return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert(TABLE, null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    static Uri contentUri(Context context) {
        // The authority is the package name plus ".downloads", followed by the table name.
        return Uri.parse("content://" + context.getPackageName() + ".downloads/" + TABLE);
    }
}
