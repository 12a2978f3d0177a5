// Device stand-in (test side) for the MediaStore provider (authority "media"): every query and
// delete sees the video files under external storage at that moment, as rows of an in-memory
// SQLite table, so the app's own selection, arguments and sort order apply as SQL.
package stubs.device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class MediaStoreProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri is ignored, so any uri gets this video table; Android's MediaStore picks the
        // table by uri.
        return scan().query("video", projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** Deleting a row deletes its file, as the device's MediaStore does. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        try (Cursor rows = query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
            while (rows.moveToNext()) {
                if (new File(rows.getString(0)).delete()) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is added and null is returned, unlike MediaStore, which stores the row and
        // returns its uri.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // No row is ever changed here, unlike MediaStore's update.
        return 0;
    }

    private SQLiteDatabase scan() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                + " bucket_display_name TEXT, duration INTEGER, _size INTEGER, date_added INTEGER,"
                + " datetaken INTEGER, mini_thumb_magic INTEGER)");
        walk(Environment.getExternalStorageDirectory(), db);
        return db;
    }

    private void walk(File dir, SQLiteDatabase db) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            Mp4Header header = file.isDirectory() ? null : Mp4Header.read(file.getPath());
            if (file.isDirectory()) {
                walk(file, db);
            } else if (header != null) {
                String name = file.getName();
                ContentValues row = new ContentValues();
                row.put("_data", file.getAbsolutePath());
                row.put("_display_name", name);
                row.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
                row.put("bucket_display_name", file.getParentFile().getName());
                row.put("duration", header.durationMs);
                row.put("_size", file.length());
                row.put("date_added", file.lastModified() / 1000);
                row.put("datetaken", file.lastModified());
                row.put("mini_thumb_magic", file.hashCode());
                db.insert("video", null, row);
            }
        }
    }
}
