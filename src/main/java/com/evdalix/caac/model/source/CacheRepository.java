/*
 * Stores cached content in the Cache table, one row per type string, through the CacheDao from
 * DatabaseProvider's shared session; all three operations filter on the type column.
 */
package com.evdalix.caac.model.source;

import android.content.Context;

import com.evdalix.caac.model.DatabaseProvider;
import com.evdalix.caac.model.bean.Cache;
import com.evdalix.caac.model.dao.CacheDao;
import com.evdalix.caac.model.dao.CacheDaoSession;

/**
 * Description: Deal with database query.
 */
public class CacheRepository implements CacheStore, CacheAccessor {

    /**
     * Singleton access.
     */
    private static CacheRepository instance;

    private static CacheDaoSession daoSession;
    private CacheDao cacheDao;

    private CacheRepository(CacheDao cacheDao) {
        this.cacheDao = cacheDao;
    }

    /**
     * The context is only used on the first call; every later call returns the same instance.
     */
    public static CacheRepository getInstance(Context context) {
        if (instance == null) {
            daoSession = DatabaseProvider.getDaoSession(context);
            instance = new CacheRepository(daoSession.getCacheDao());
        }
        return instance;
    }

    @Override
    public void saveCache(String content, String type) {
        // Deleting before inserting keeps at most one row per type, which the unique() query in
        // getCache relies on; saving "b" under a type that held "a" leaves only "b".
        deleteCache(type);

        Cache cache = new Cache();
        cache.setContent(content);
        cache.setType(type);

        cacheDao.insert(cache);
    }

    @Override
    public Cache getCache(String type) {
        return cacheDao.queryBuilder()
                .where(CacheDao.Properties.type.eq(type))
                .unique();
    }

    @Override
    public void deleteCache(String type) {
        cacheDao.queryBuilder()
                .where(CacheDao.Properties.type.eq(type))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }
}
