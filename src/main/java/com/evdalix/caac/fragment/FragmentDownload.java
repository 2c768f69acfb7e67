/*
 * Lists every download known to the download provider and lets the user open, pause, resume, retry
 * or delete each one according to its status. initData runs once, when the root view is first
 * inflated. It queries all downloads into one cursor and, if any rows exist, caches the column
 * indexes and binds the cursor to a DownloadAdapter. onResume and onPause register and remove
 * observers on that shared cursor: content changes may cancel a stale queued-download dialog, and
 * data-set changes switch between the list and the empty view. Clicks move the shared cursor to
 * the tapped row, then open the file or show a dialog whose buttons act through the
 * DownloadManager.
 */
package com.evdalix.caac.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdalix.caac.R;
import com.evdalix.caac.activity.SettingActivity;
import com.evdalix.caac.presenter.DownloadFilesPresenterImpl;
import com.evdalix.caac.presenter.DownloadStore;
import com.mozillaonline.providers.DownloadManager;
import com.mozillaonline.providers.downloads.ui.DownloadAdapter;
import com.mozillaonline.providers.downloads.ui.DownloadItem;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * 已下载文件界面
 */
public class FragmentDownload extends BaseFragment {

    /**
     * Log tag, used when a downloaded file cannot be opened.
     */
    private final String tag = FragmentDownload.class.getSimpleName();

    /**
     * The one cursor read by the adapter, the click handlers, containsDownload and the observers;
     * moving it in one place changes the row every other reader sees next.
     */
    private Cursor cursor;

    /**
     * Kept across onCreateView calls, so the views and the query are built only once per fragment
     * instance.
     */
    private View rootView;

    private TextView emptyView;

    private ListView listView;

    private DownloadAdapter adapter;

    /**
     * Holds only the queued-download dialog, so that onDownloadsChanged can cancel it; the other
     * dialogs are not stored, and cancelListener resets this to null.
     */
    private AlertDialog dialog;

    private DownloadManager downloadManager;

    // Column indexes of the download cursor
    private int idColumn;
    /**
     * Set only inside initData when the first query returns rows; handlers that read them rely on
     * that having happened.
     */
    private int statusColumn;
    private int localUriColumn;
    private int mediaTypeColumn;
    private int reasonColumn;
    private int titleColumn;

    /**
     * Each ContentChangeObserver builds its Handler when the fragment is constructed, so onChange
     * is delivered on the looper of the constructing thread.
     */
    private ContentChangeObserver contentObserver = new ContentChangeObserver();
    private DataSetChangeObserver dataSetObserver = new DataSetChangeObserver();
    /**
     * Records whether onResume registered the observers, because unregistering an observer that
     * was never registered throws IllegalStateException.
     */
    private boolean observing;

    /**
     * If we're in the process of showing a dialog to confirm removing a queued download, this will
     * contain the ID of the download we're thinking about deleting. If we're not showing such a
     * dialog, it will be null. (This is needed for tracking what to do when the download's status
     * changes while the dialog is being shown.)
     */
    private Long queuedId = null;

    /**
     * Keeps the app's own records of downloads; deleteDownload removes the matching record by
     * title.
     */
    private DownloadStore presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // When the fragment's view is recreated, the cached root is reused instead of inflating
        // again and re-querying.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_download, container, false);

            initViews(rootView);

            initData();

        }

        // A view can have only one parent, so the cached root is detached from its old container
        // before it is returned; otherwise attaching it again would throw IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast requires this fragment to be hosted in SettingActivity; onDetach restores the
        // title set here.
        super.onAttach(activity);

        // Set title
        ((SettingActivity) (this.activity)).getSupportActionBar().setTitle(
                R.string.setting_my_download);

    }

    @Override
    public void onDetach() {
        // Puts back the activity's own title, undoing what onAttach set.
        super.onDetach();

        // Recover title
        ((SettingActivity) (activity)).getSupportActionBar().setTitle(
                R.string.title_activity_setting);
    }

    @Override
    protected void initViews(View contentView) {
        // The click listener fields are created by field initializers during construction, so they
        // are non-null when they are attached here.
        listView = (ListView) contentView.findViewById(R.id.size_ordered_list);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);

        emptyView = (TextView) contentView.findViewById(R.id.empty);
    }

    @Override
    protected void initData() {

        // Both the presenter and the DownloadManager are built from the context provided by the
        // base fragment.
        presenter = new DownloadFilesPresenterImpl(context);

        downloadManager = new DownloadManager(context.getContentResolver(), context.getPackageName());
        downloadManager.setAccessAllDownloads(true);

        // Apart from setShowAll(true), the query has no filter, so no status is excluded.
        DownloadManager.Query baseQuery = new DownloadManager.Query().setShowAll(true);
        // 查询已下载的文件(返回一个游标对象)
        cursor = downloadManager.query(baseQuery);

        // With no rows, nothing is bound and no column indexes are read; updateViewVisibility then
        // shows the empty view, and onResume registers no observers.
        if (hasDownloads()) {

            // 由Activity管理游标的生命周期
            activity.startManagingCursor(cursor);

            // getColumnIndexOrThrow throws IllegalArgumentException if the provider's cursor lacks
            // a column, so a schema mismatch fails here rather than in a click handler.
            statusColumn = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
            titleColumn = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE);
            idColumn = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID);
            localUriColumn = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI);
            mediaTypeColumn = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_MEDIA_TYPE);
            reasonColumn = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON);

            // 查询文件信息并传递给DownloadAdapter
            adapter = new DownloadAdapter(context, cursor, downloadItemListener);

            listView.setAdapter(adapter);

        }

        // Runs whether or not rows were found, so the initial visibility matches the first query.
        updateViewVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (hasDownloads()) {
            cursor.registerContentObserver(contentObserver);
            cursor.registerDataSetObserver(dataSetObserver);
            observing = true;
            // Refreshes any rows that changed while the fragment was paused; a successful requery
            // notifies the data-set observer just registered, which updates visibility.
            requeryCursor();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The rows may all be gone by now, so what onResume registered is removed whatever the count.
        if (observing) {
            cursor.unregisterContentObserver(contentObserver);
            cursor.unregisterDataSetObserver(dataSetObserver);
            observing = false;
        }
    }

    private boolean hasDownloads() {
        // A null cursor and a cursor with zero rows are treated the same way.
        return cursor != null && cursor.getCount() > 0;
    }


    private class ContentChangeObserver extends ContentObserver {
        public ContentChangeObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            onDownloadsChanged();
        }
    }

    private class DataSetChangeObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            updateViewVisibility();
        }
    }

    //Shows the empty view, if appropriate; otherwise, shows the list view.
    private void updateViewVisibility() {
        // listView不显示
        listView.setVisibility(View.GONE);
        // The list was hidden first, so it becomes visible again only when rows exist.
        if (cursor == null || cursor.getCount() == 0) {
            // emptyView显示
            emptyView.setVisibility(View.VISIBLE);
        } else {
            //列表显示
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // Redraws the visible rows so that they reflect the current cursor contents.
            listView.invalidateViews();
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The list position is used directly as the cursor row, because the adapter draws its
            // rows straight from this cursor.
            cursor.moveToPosition(position);
            handleItemClick(cursor);
        }
    };

    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            cursor.moveToPosition(position);
            handleItemLongClick(cursor);
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    };

    // Gets called when an item in the list is clicked.
    private void handleItemClick(Cursor cursor) {

        long downloadId = cursor.getInt(idColumn);

        // A status not listed below leads to no action.
        switch (cursor.getInt(statusColumn)) {
            case DownloadManager.STATUS_PENDING:
            case DownloadManager.STATUS_RUNNING:
                showRunningDialog(downloadId);
                break;

            case DownloadManager.STATUS_PAUSED:
                // A download paused while it waits for Wi-Fi gets its own dialog. Its id is kept
                // in queuedId and the dialog in the dialog field, so onDownloadsChanged can cancel
                // it once the download starts running.
                if (isQueued(cursor)) {
                    queuedId = downloadId;
                    dialog = new AlertDialog.Builder(context)
                            .setTitle(R.string.dialog_title_queued_body)
                            .setMessage(R.string.dialog_queued_body)
                            .setPositiveButton(R.string.keep_queued_download, null /* dismiss */)
                            .setNegativeButton(R.string.remove_download, createDeleteListener(downloadId))
                            .setOnCancelListener(cancelListener)
                            .show();
                } else {
                    showPausedDialog(downloadId);
                }
                break;

            case DownloadManager.STATUS_SUCCESSFUL:
                // Example: a row with STATUS_SUCCESSFUL whose file still exists opens in a viewer
                // app; if the file is missing, openFile shows the not-available dialog instead.
                openFile(cursor);
                break;

            case DownloadManager.STATUS_FAILED:
                // The message depends on the failure reason; see getFailureMessage.
                showNotAvailableDialog(downloadId, getFailureMessage(cursor));
                break;
        }
    }

    // Gets called when an item in the list is long-clicked.
    private void handleItemLongClick(Cursor cursor) {

        // Only successful downloads react to a long press, by offering deletion.
        long downloadId = cursor.getInt(idColumn);

        switch (cursor.getInt(statusColumn)) {
            case DownloadManager.STATUS_SUCCESSFUL:
                // Can be removed
                showDeleteDialog(downloadId);
                break;
        }
    }

    private void openFile(Cursor cursor) {
        Uri localUri = Uri.parse(cursor.getString(localUriColumn));
        try {
            // 检测Uri可用性
            context.getContentResolver().openFileDescriptor(localUri, "r").close();
        } catch (FileNotFoundException e) {
            Log.d(tag, "Failed to open download " + cursor.getLong(idColumn), e);
            // 提示Dialog显示不可用
            showNotAvailableDialog(cursor.getLong(idColumn), getString(
                    R.string.dialog_file_missing_body));
            return;
        } catch (IOException e) {
            // close() failed, ignore
        }

        long id = cursor.getInt(idColumn);
        // The download is marked as opened before the viewer is launched, so the mark is kept even
        // when no app can handle the file.
        downloadManager.markOpened(id);
        // 设置Intent打开下载的文件
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The MIME type stored with the download decides which apps can open it.
        intent.setDataAndType(localUri, cursor.getString(mediaTypeColumn));
        // 授予读取权限并在新任务中打开
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.download_no_application_title, Toast.LENGTH_LONG).show();
        }
    }

    private String getFailureMessage(Cursor cursor) {
        String msg;

        // Example: reason ERROR_INSUFFICIENT_SPACE with a local URI under the external storage
        // root gives the external-space message; with any other location it gives the cache-space
        // message.
        int reason = cursor.getInt(reasonColumn);
        switch (reason) {
            case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                if (isOnExternalStorage(cursor)) {
                    msg = getString(R.string.dialog_file_already_exists);
                } else {
                    msg = getGenericFailureMessage();
                }
                break;

            case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                if (isOnExternalStorage(cursor)) {
                    msg = getString(R.string.dialog_insufficient_space_on_external);
                } else {
                    msg = getString(R.string.dialog_insufficient_space_on_cache);
                }
                break;

            case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                msg = getString(R.string.dialog_media_not_found);
                break;

            case DownloadManager.ERROR_CANNOT_RESUME:
                msg = getString(R.string.dialog_cannot_resume);
                break;

            default:
                msg = getGenericFailureMessage();
                break;
        }
        return msg;
    }

    // Returns whether the downloaded file is a local file on external storage.
    private boolean isOnExternalStorage(Cursor cursor) {
        // A download that has no local URI yet counts as not on external storage.
        String filename = cursor.getString(localUriColumn);
        if (filename == null) {
            return false;
        }

        Uri fileUri = Uri.parse(filename);
        String externalRoot = Environment.getExternalStorageDirectory().getPath();
        if (fileUri.getScheme().equals("file") &&
                fileUri.getPath().startsWith(externalRoot)) {
            return true;
        }
        return false;
    }

    private String getGenericFailureMessage() {
        return getString(R.string.dialog_failed_body);
    }

    /**
     * Running or pending download: the negative button removes it through deleteDownload, and the
     * positive button pauses it.
     */
    private void showRunningDialog(long downloadId) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.download_running)
                .setMessage(R.string.dialog_running_body)
                .setNegativeButton(R.string.cancel_running_download,
                        createDeleteListener(downloadId))
                .setPositiveButton(R.string.pause_download,
                        createPauseListener(downloadId))
                .show();
    }

    /**
     * Paused download that is not waiting for Wi-Fi: delete it or resume it.
     */
    private void showPausedDialog(long downloadId) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.download_queued)
                .setMessage(R.string.dialog_paused_body)
                .setNegativeButton(R.string.delete_download,
                        createDeleteListener(downloadId))
                .setPositiveButton(R.string.resume_download,
                        createResumeListener(downloadId))
                .show();
    }

    /**
     * Used both for failed downloads and for successful ones whose file is missing: delete or
     * retry.
     */
    private void showNotAvailableDialog(long downloadId, String message) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_title_not_available)
                .setMessage(message)
                .setNegativeButton(R.string.delete_download,
                        createDeleteListener(downloadId))
                .setPositiveButton(R.string.retry_download,
                        createRetryListener(downloadId))
                .show();
    }

    /**
     * The positive button only closes the dialog and changes nothing.
     */
    private void showDeleteDialog(long downloadId) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.dialog_delete_body)
                .setNegativeButton(R.string.delete_download,
                        createDeleteListener(downloadId))
                .setPositiveButton(R.string.cancel_running_download,
                        createDismissListener(downloadId))
                .show();
    }

    // Refresh the Cursor whenever some aspect of the service's state has changed.
    private void requeryCursor() {
        // A successful requery notifies the data-set observers, which then update the list and
        // empty-view visibility.
        cursor.requery();
    }

    private void deleteDownload(long id) {

        // containsDownload leaves the cursor on the matching row, so the reads below come from
        // that download.
        if (containsDownload(id)) {
            int status = cursor.getInt(statusColumn);
            String title = cursor.getString(titleColumn);
            // Only finished downloads, successful or failed, can have their files deleted here.
            boolean isComplete = status == DownloadManager.STATUS_SUCCESSFUL
                    || status == DownloadManager.STATUS_FAILED;

            String localUri = cursor.getString(localUriColumn);

            // 删除数据库中的数据
            if (!TextUtils.isEmpty(title)) {
                // The app's own record is removed by title before the provider entry is touched.
                presenter.deleteDownload(title);
            }

            // Example: a completed download at "/sdcard/x.zip", when the root is "/sdcard", has
            // its file deleted through deleteFiles and returns early. A running or paused
            // download, or an id that is no longer in the cursor, falls through to removeDownload.
            if (isComplete
                    && localUri != null
                    && Uri.parse(localUri).getPath()
                    .startsWith(Environment.getExternalStorageDirectory().getPath())) {
                // delete downloaded file
                downloadManager.deleteFiles(new long[]{id});

                return;
            }
        }

        downloadManager.removeDownload(id);
    }

    // Moves the cursor to the download with the given id; returns whether it was found.
    private boolean containsDownload(long id) {
        // Linear scan from the first row. On a match the cursor is left on that row; otherwise it
        // ends up after the last row.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            if (cursor.getLong(idColumn) == id) {
                return true;
            }
            cursor.moveToNext();
        }
        return false;
    }

    /**
     * Called on each content change delivered through ContentChangeObserver.
     */
    void onDownloadsChanged() {
        collectDownloadIds();

        // queuedId is non-null only after the queued-download dialog has been shown.
        if (queuedId != null) {
            // The dialog is cancelled only if the row still exists and is no longer paused waiting
            // for Wi-Fi.
            if (containsDownload(queuedId)
                    && (cursor.getInt(statusColumn) != DownloadManager.STATUS_PAUSED ||
                    !isQueued(cursor))) {
                // The download has started running, so the dialog is stale, and we have to
                // dismiss it.
                if (dialog != null) {
                    // cancel() fires cancelListener, which sets the dialog field back to null.
                    dialog.cancel();
                }
            }
        }
    }

    /**
     * Passed to the adapter. It ignores item updates and reports every download as not cancelable.
     */
    private DownloadItem.Listener downloadItemListener = new DownloadItem.Listener() {
        @Override
        public void onDownloadUpdated(long id, boolean shouldBeCanceled) {
        }

        @Override
        public boolean isDownloadCancelable(long id) {
            return false;
        }
    };

    /**
     * Runs both when the user cancels the dialog and when onDownloadsChanged cancels it.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            FragmentDownload.this.dialog = null;
        }
    };

    // Collect the current download ids.
    private void collectDownloadIds() {
        Set<Long> ids = new HashSet<Long>();
        // Walks every row from first to past last, so afterwards the cursor sits after the last
        // row.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            long id = cursor.getLong(idColumn);
            ids.add(id);
            cursor.moveToNext();
        }
    }

    private boolean isQueued(Cursor cursor) {
        // Queued here means paused with reason PAUSED_QUEUED_FOR_WIFI; a download paused for any
        // other reason is not queued.
        return cursor.getInt(reasonColumn) == DownloadManager.PAUSED_QUEUED_FOR_WIFI;
    }

    /**
     * The id is captured when the dialog is built, so the button acts on that download even if the
     * shared cursor has moved since.
     */
    private DialogInterface.OnClickListener createDeleteListener(final long id) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteDownload(id);
            }
        };
    }

    private DialogInterface.OnClickListener createPauseListener(final long id) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadManager.pauseDownload(id);
            }
        };
    }

    private DialogInterface.OnClickListener createResumeListener(final long id) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadManager.resumeDownload(id);
            }
        };
    }

    private DialogInterface.OnClickListener createRetryListener(final long id) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadManager.retryDownload(id);
            }
        };
    }

    /**
     * Only closes the dialog; the download is left as it is.
     */
    private DialogInterface.OnClickListener createDismissListener(final long id) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
    }
}
