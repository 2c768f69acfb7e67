/*
 * Forwards download-record inserts, deletes and lookups one to one to a repository obtained for
 * the given context, with no checks or changes of its own.
 */
package com.evdalix.caac.presenter;

import android.content.Context;

import com.evdalix.caac.model.bean.DownloadFiles;
import com.evdalix.caac.model.source.DownloadFilesRepository;
import com.evdalix.caac.model.source.DownloadFilesStore;

public class DownloadFilesPresenterImpl implements DownloadStore {
	private Context context;
	private DownloadFilesStore downloadModel;

	public DownloadFilesPresenterImpl(Context context) {
		downloadModel = DownloadFilesRepository.getInstance(context);
		this.context = context;
	}

	@Override
	public long insertDownload(DownloadFiles download) {
		// Returns the store's result for the save unchanged.
		return downloadModel.saveDownloadFiles(download);
	}

	@Override
	public void deleteDownload(String cacheName) {
		// Deletion is by the cache name key, the same key queryDownload looks up.
		downloadModel.deleteDownloadFiles(cacheName);
	}

	@Override
	public DownloadFiles queryDownload(String cacheName) {
		return downloadModel.getDownloadFiles(cacheName);
	}
}
