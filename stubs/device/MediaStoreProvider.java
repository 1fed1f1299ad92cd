/*
 * Keeps an in-memory SQLite video table that each non-thumbnail query first brings in line with
 * the files under external storage.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MovieBox;
import org.mp4parser.boxes.iso14496.part12.TrackBox;
import org.mp4parser.boxes.iso14496.part12.TrackHeaderBox;

import java.io.File;
import java.util.Locale;

/**
 * Stand-in for the device's media store (authority "media"; Robolectric's own is empty). It answers
 * the app's video queries from the real video files under the external storage folder, as a
 * phone's media scanner would list them, takes inserts of new files, and deletes a row together
 * with its file. Thumbnail queries find none. The start and the tests register it.
 */
public class MediaStoreProvider extends ContentProvider {
    static final String[] VIDEO_EXTENSIONS = {"mp4", "3gp", "3g2", "mkv", "avi", "mov", "m4v", "webm", "vob", "wmv"};
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT,"
                + " title TEXT, bucket_id TEXT, bucket_display_name TEXT, _size INTEGER, datetaken INTEGER,"
                + " duration INTEGER, width INTEGER, height INTEGER, resolution TEXT, mime_type TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Gives an empty cursor with the asked columns, where a phone's media store would list its
        // thumbnails.
        if (uri.getPath().contains("thumbnails")) {
            return new MatrixCursor(projection);
        }
        scan();
        return db.query("video", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = describe(new File(values.getAsString("_data")));
        row.putAll(values);
        return ContentUris.withAppendedId(uri, db.insertWithOnConflict("video", null, row, SQLiteDatabase.CONFLICT_REPLACE));
    }

    /**
     * As on a phone, the file goes with its row.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = db.query("video", new String[]{"_data"}, selection, selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            new File(cursor.getString(0)).delete();
        }
        cursor.close();
        return db.delete("video", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and reports no rows, where the real media store updates the matching
        // rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every Uri, where the real media store gives the MIME type its Uris stand
        // for.
        return null;
    }

    /**
     * Adds the video files that appeared since the last look and drops the rows of files that are
     * gone.
     */
    private void scan() {
        Cursor cursor = db.query("video", new String[]{"_id", "_data"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            if (!new File(cursor.getString(1)).exists()) {
                db.delete("video", "_id = ?", new String[]{cursor.getString(0)});
            }
        }
        cursor.close();
        scan(Environment.getExternalStorageDirectory());
    }

    private void scan(File directory) {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                scan(file);
            } else if (extension(file) != null) {
                db.insertWithOnConflict("video", null, describe(file), SQLiteDatabase.CONFLICT_IGNORE);
            }
        }
    }

    private static String extension(File file) {
        String name = file.getName().toLowerCase(Locale.US);
        for (String extension : VIDEO_EXTENSIONS) {
            if (name.endsWith("." + extension)) {
                return extension;
            }
        }
        return null;
    }

    private static ContentValues describe(File file) {
        File folder = file.getParentFile();
        long[] info = readVideoInfo(file);
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("_display_name", file.getName());
        row.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
        // Android's bucket id: the hash of the folder's path in lower case.
        row.put("bucket_id", String.valueOf(folder.getPath().toLowerCase().hashCode()));
        row.put("bucket_display_name", folder.getName());
        row.put("_size", file.length());
        row.put("datetaken", file.lastModified());
        row.put("duration", info[0]);
        row.put("width", info[1]);
        row.put("height", info[2]);
        row.put("resolution", info[1] + "x" + info[2]);
        row.put("mime_type", "video/" + extension(file));
        return row;
    }

    /**
     * Duration in milliseconds, width and height of an MP4 file, read from its header boxes; zeros
     * when the file is no readable MP4.
     */
    public static long[] readVideoInfo(File file) {
        long[] info = new long[3];
        try {
            IsoFile isoFile = new IsoFile(file.getPath());
            try {
                MovieBox movie = isoFile.getMovieBox();
                info[0] = movie.getMovieHeaderBox().getDuration() * 1000 / movie.getMovieHeaderBox().getTimescale();
                for (TrackBox track : movie.getBoxes(TrackBox.class)) {
                    TrackHeaderBox header = track.getTrackHeaderBox();
                    if (header.getWidth() > 0) {
                        info[1] = (long) header.getWidth();
                        info[2] = (long) header.getHeight();
                    }
                }
            } finally {
                isoFile.close();
            }
        } catch (Exception e) {
            return new long[3];
        }
        return info;
    }
}
