// Stand-in for the download provider library's list row: the listener the list's host hands in.
package com.mozillaonline.providers.downloads.ui;

public class DownloadItem {

    /**
     * Asked whether a row shows as marked for cancelling, and told when its mark is changed.
     */
    public interface Listener {
        void onDownloadUpdated(long id, boolean shouldBeCanceled);

        boolean isDownloadCancelable(long id);
    }
}
