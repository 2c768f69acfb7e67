// Stand-in for the download provider library: a small download store. Each download is a row in
// the app's own SQLite database and is fetched over HTTP on a background thread into the app's
// files folder; query returns the rows as a Cursor. Only the members the app calls.
package com.mozillaonline.providers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.evdalix.caac.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_LOCAL_URI = "local_uri";
    public static final String COLUMN_MEDIA_TYPE = "media_type";
    public static final String COLUMN_REASON = "reason";

    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_SUCCESSFUL = 8;
    public static final int STATUS_FAILED = 16;

    // The reasons a failed or paused row gives, as the platform's download manager numbers them.
    public static final int ERROR_CANNOT_RESUME = android.app.DownloadManager.ERROR_CANNOT_RESUME;
    public static final int ERROR_DEVICE_NOT_FOUND = android.app.DownloadManager.ERROR_DEVICE_NOT_FOUND;
    public static final int ERROR_FILE_ALREADY_EXISTS = android.app.DownloadManager.ERROR_FILE_ALREADY_EXISTS;
    public static final int ERROR_INSUFFICIENT_SPACE = android.app.DownloadManager.ERROR_INSUFFICIENT_SPACE;
    public static final int PAUSED_QUEUED_FOR_WIFI = android.app.DownloadManager.PAUSED_QUEUED_FOR_WIFI;

    /** The address a query's cursor watches; every change of the store is announced on it. */
    private static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");

    private static final String TABLE = "downloads";
    private static final ExecutorService downloader = Executors.newSingleThreadExecutor();
    private static SQLiteOpenHelper helper;
    private static Context helperContext;

    /**
     * Which rows query returns; every row, as nothing here hides a download.
     */
    public static class Query {

        /** Every row is shown already. */
        public Query setShowAll(boolean showAll) {
            return this;
        }

        /** Every row is visible in the downloads list already. */
        public Query setOnlyIncludeVisibleInDownloadsUi(boolean visibleOnly) {
            return this;
        }
    }

    private final Context context;

    public DownloadManager(ContentResolver resolver, String packageName) {
        context = MyApplication.getContext();
        synchronized (DownloadManager.class) {
            // One database helper for the running application.
            if (helper == null || helperContext != context) {
                helperContext = context;
                helper = new SQLiteOpenHelper(context, "downloads.db", null, 1) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                        db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                                + COLUMN_TITLE + " TEXT, uri TEXT, " + COLUMN_STATUS + " INTEGER, "
                                + COLUMN_LOCAL_URI + " TEXT, " + COLUMN_MEDIA_TYPE + " TEXT, " + COLUMN_REASON + " INTEGER, "
                                + "last_opened INTEGER)");
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                };
            }
        }
    }

    /**
     * Records the download as pending and starts it; returns its id.
     */
    public long enqueue(final String url, String title) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TITLE, title);
        values.put("uri", url);
        values.put(COLUMN_STATUS, STATUS_PENDING);
        values.put(COLUMN_REASON, 0);
        final long id = helper.getWritableDatabase().insert(TABLE, null, values);
        changed();
        start(id, url);
        return id;
    }

    private void start(final long id, final String url) {
        downloader.execute(new Runnable() {
            @Override
            public void run() {
                download(id, url);
            }
        });
    }

    /**
     * Fetches the file of a pending row. A row paused or removed meanwhile stops the transfer and
     * keeps no file.
     */
    private void download(long id, String url) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATUS, STATUS_RUNNING);
        if (!update(id, values, STATUS_PENDING)) {
            return;
        }
        File file = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                values.put(COLUMN_STATUS, STATUS_FAILED);
                values.put(COLUMN_REASON, code);
            } else {
                File dir = new File(context.getFilesDir(), "downloads");
                dir.mkdirs();
                file = new File(dir, id + "-" + Uri.parse(url).getLastPathSegment());
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                for (int n; statusOf(id) == STATUS_RUNNING && (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
                values.put(COLUMN_STATUS, STATUS_SUCCESSFUL);
                values.put(COLUMN_LOCAL_URI, Uri.fromFile(file).toString());
                values.put(COLUMN_MEDIA_TYPE, connection.getContentType());
            }
            connection.disconnect();
        } catch (Exception e) {
            values.put(COLUMN_STATUS, STATUS_FAILED);
        }
        if (!update(id, values, STATUS_RUNNING) && file != null) {
            file.delete();
        }
    }

    /**
     * Changes the row only while it has the given status; returns whether it did.
     */
    private boolean update(long id, ContentValues values, int status) {
        int rows = helper.getWritableDatabase().update(TABLE, values, COLUMN_ID + " = ? AND " + COLUMN_STATUS + " = ?",
                new String[]{String.valueOf(id), String.valueOf(status)});
        changed();
        return rows > 0;
    }

    private void changed() {
        context.getContentResolver().notifyChange(CONTENT_URI, null);
    }

    /** The status of the row, or -1 when there is none. */
    private int statusOf(long id) {
        String status = valueOf(id, COLUMN_STATUS);
        return status == null ? -1 : Integer.parseInt(status);
    }

    /** One column of the row, or null when there is no row or no value. */
    private String valueOf(long id, String column) {
        Cursor c = helper.getReadableDatabase().query(TABLE, new String[]{column}, COLUMN_ID + " = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /**
     * The cursor follows the store: it is told of every change.
     */
    public Cursor query(Query query) {
        Cursor c = helper.getReadableDatabase().query(TABLE, null, null, null, null, null, COLUMN_ID + " DESC");
        c.setNotificationUri(context.getContentResolver(), CONTENT_URI);
        return c;
    }

    /**
     * Every row is the app's own, so nothing more is there to give access to.
     */
    public void setAccessAllDownloads(boolean accessAllDownloads) {
    }

    public void pauseDownload(long id) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATUS, STATUS_PAUSED);
        if (!update(id, values, STATUS_RUNNING)) {
            update(id, values, STATUS_PENDING);
        }
    }

    public void resumeDownload(long id) {
        restart(id, STATUS_PAUSED);
    }

    public void retryDownload(long id) {
        restart(id, STATUS_FAILED);
    }

    /**
     * Fetches the file of a paused or failed row again from its start.
     */
    private void restart(long id, int status) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATUS, STATUS_PENDING);
        values.put(COLUMN_REASON, 0);
        if (update(id, values, status)) {
            start(id, valueOf(id, "uri"));
        }
    }

    /**
     * Records when the downloaded file was last opened.
     */
    public void markOpened(long id) {
        ContentValues values = new ContentValues();
        values.put("last_opened", System.currentTimeMillis());
        update(id, values, STATUS_SUCCESSFUL);
    }

    /**
     * Removes the download: its file and its row. A running one stops.
     */
    public void removeDownload(long id) {
        String localUri = valueOf(id, COLUMN_LOCAL_URI);
        if (localUri != null) {
            new File(Uri.parse(localUri).getPath()).delete();
        }
        helper.getWritableDatabase().delete(TABLE, COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
        changed();
    }

    /**
     * Deletes the downloaded files with their rows.
     */
    public void deleteFiles(long[] ids) {
        for (long id : ids) {
            removeDownload(id);
        }
    }
}
