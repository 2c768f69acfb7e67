/*
 * Storage contract for CollectedCache records, addressed either by a string cache key or by a long
 * id.
 */
package com.evdalix.caac.presenter;

import com.evdalix.caac.model.bean.CollectedCache;

import java.util.List;

public interface CollectedCacheStore {

    public long insertCollected(CollectedCache cache);

    public CollectedCache queryCollected(String cacheKey);

    public List<CollectedCache> queryAllCollected();

    public void deleteCollectedById(long id);

    public void deleteCollectedByKey(String cacheKey);
}
