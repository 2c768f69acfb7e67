/*
 * Passes collected-cache operations straight to a repository obtained for the given context. It
 * adds only two things: insertion stamps the record with the current time, and a count helper is
 * built on the full listing.
 */
package com.evdalix.caac.presenter;

import android.content.Context;

import com.evdalix.caac.model.bean.CollectedCache;
import com.evdalix.caac.model.source.CollectedCacheRepository;
import com.evdalix.caac.model.source.CollectedCacheStore;

import java.util.Date;
import java.util.List;

public class CollectCahePresenterImpl implements com.evdalix.caac.presenter.CollectedCacheStore {
	private Context context;
	private CollectedCacheStore cacheModel;

	public CollectCahePresenterImpl(Context context) {
		cacheModel = CollectedCacheRepository.getInstance(context);
		this.context = context;
	}

	@Override
	public long insertCollected(CollectedCache collected) {
		// Any date the caller set is overwritten, so the stored date is always the insertion time.
		collected.setDate(new Date(System.currentTimeMillis()));
		return cacheModel.saveCollectedCache(collected);
	}

	@Override
	public CollectedCache queryCollected(String cacheName) {
		return cacheModel.getCollectedCache(cacheName);
	}

	@Override
	public void deleteCollectedByKey(String cacheName) {
		cacheModel.deleteCollectedCacheByKey(cacheName);
	}

	@Override
	public void deleteCollectedById(long id) {
		cacheModel.deleteCollectedCache(id);
	}

	@Override
	public List<CollectedCache> queryAllCollected() {
		return cacheModel.listCollectedCaches();
	}

	public int getCacheCount() {
		List<CollectedCache> cols = queryAllCollected();
		// A null listing counts as zero instead of throwing.
		return cols != null ? cols.size() : 0;
	}
}
