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

    private static final String TABLE = "downloads";
    private static final ExecutorService downloader = Executors.newSingleThreadExecutor();
    private static SQLiteOpenHelper helper;
    private static Context helperContext;

    /**
     * Which rows query returns; every row, as nothing here hides a download.
     */
    public static class Query {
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
                                + COLUMN_LOCAL_URI + " TEXT, " + COLUMN_MEDIA_TYPE + " TEXT, " + COLUMN_REASON + " INTEGER)");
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
        downloader.execute(new Runnable() {
            @Override
            public void run() {
                download(id, url);
            }
        });
        return id;
    }

    private void download(long id, String url) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATUS, STATUS_RUNNING);
        update(id, values);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                values.put(COLUMN_STATUS, STATUS_FAILED);
                values.put(COLUMN_REASON, code);
            } else {
                File dir = new File(context.getFilesDir(), "downloads");
                dir.mkdirs();
                File file = new File(dir, id + "-" + Uri.parse(url).getLastPathSegment());
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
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
        update(id, values);
    }

    private void update(long id, ContentValues values) {
        helper.getWritableDatabase().update(TABLE, values, COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
    }

    public Cursor query(Query query) {
        return helper.getReadableDatabase().query(TABLE, null, null, null, null, null, COLUMN_ID + " DESC");
    }
}
