/*
 * Declares save, read and delete of cache entries keyed by a type string.
 */
package com.evdalix.caac.model.source;

import com.evdalix.caac.model.bean.Cache;

public interface CacheAccessor {

    void saveCache(String content, String type);

    Cache getCache(String type);

    void deleteCache(String type);
}
