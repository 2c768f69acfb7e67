package com.evdalix.caac.presenter;

import com.evdalix.caac.model.bean.DownloadFiles;

/**
 * Store of downloaded file records, inserted, queried and deleted by title.
 */
public interface DownloadStore {

    public long insertDownload(DownloadFiles downloadFiles);

    public void deleteDownload(String title);

    public DownloadFiles queryDownload(String title);
}
