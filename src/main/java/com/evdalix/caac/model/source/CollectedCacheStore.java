/*
 * Declares storage for collected items: insert returning a long, lookup and delete by tid string,
 * delete by numeric id, and a full listing.
 */
package com.evdalix.caac.model.source;

import com.evdalix.caac.model.bean.CollectedCache;

import java.util.List;

/**
 * Description: Database CRUD.
 */
public interface CollectedCacheStore {

    long saveCollectedCache(CollectedCache collectedCache);

    CollectedCache getCollectedCache(String tid);

    List<CollectedCache> listCollectedCaches();

    void deleteCollectedCache(long id);

    void deleteCollectedCacheByKey(String tid);
}
