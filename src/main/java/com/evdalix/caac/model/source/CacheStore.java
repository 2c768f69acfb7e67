/*
 * Declares the same three type-keyed cache operations as CacheAccessor; CacheRepository implements
 * both.
 */
package com.evdalix.caac.model.source;

import com.evdalix.caac.model.bean.Cache;

/**
 * Description: Database CRUD.
 */
public interface CacheStore {

    void saveCache(String content, String type);

    Cache getCache(String type);

    void deleteCache(String type);
}
