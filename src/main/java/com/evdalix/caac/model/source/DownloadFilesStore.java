/*
 * Declares insert, delete by title and lookup by title for downloaded-file records.
 */
package com.evdalix.caac.model.source;

import com.evdalix.caac.model.bean.DownloadFiles;

/**
 * Description: Database CRUD.
 */
public interface DownloadFilesStore {

    long saveDownloadFiles(DownloadFiles downloadFiles);

    void deleteDownloadFiles(String title);

    DownloadFiles getDownloadFiles(String title);
}
