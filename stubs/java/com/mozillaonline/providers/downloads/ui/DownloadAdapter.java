// Stand-in for the download provider library's list adapter: one row a download of the store's
// cursor, with its title, its state and a mark for cancelling.
package com.mozillaonline.providers.downloads.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.evdalix.caac.R;
import com.mozillaonline.providers.DownloadManager;

public class DownloadAdapter extends CursorAdapter {

    private final DownloadItem.Listener listener;

    /**
     * The cursor is queried again whenever the store changes, so the rows follow the downloads.
     */
    public DownloadAdapter(Context context, Cursor cursor, DownloadItem.Listener listener) {
        super(context, cursor, FLAG_AUTO_REQUERY);
        this.listener = listener;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.download_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final long id = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
        ((TextView) view.findViewById(R.id.download_title)).setText(
                cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE)));
        ((TextView) view.findViewById(R.id.download_status)).setText(
                statusText(cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))));
        CheckBox mark = (CheckBox) view.findViewById(R.id.download_checkbox);
        mark.setOnCheckedChangeListener(null);
        mark.setChecked(listener.isDownloadCancelable(id));
        mark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                listener.onDownloadUpdated(id, checked);
            }
        });
    }

    private static int statusText(int status) {
        switch (status) {
            case DownloadManager.STATUS_RUNNING:
                return R.string.download_running;
            case DownloadManager.STATUS_PAUSED:
                return R.string.download_queued;
            case DownloadManager.STATUS_SUCCESSFUL:
                return R.string.download_success;
            case DownloadManager.STATUS_FAILED:
                return R.string.dialog_title_not_available;
            default:
                return R.string.download_pending;
        }
    }
}
