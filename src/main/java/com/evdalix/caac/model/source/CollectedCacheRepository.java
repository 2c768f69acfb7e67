/*
 * Persists collected items in the CollectedCache table through the CollectedCacheDao of
 * DatabaseProvider's shared session, as a lazily created singleton. Rows are found or deleted
 * either by their tid string or by their numeric id, and listed in descending collectTime order.
 */
package com.evdalix.caac.model.source;

import android.content.Context;

import com.evdalix.caac.model.DatabaseProvider;
import com.evdalix.caac.model.bean.CollectedCache;
import com.evdalix.caac.model.dao.CacheDaoSession;
import com.evdalix.caac.model.dao.CollectedCacheDao;

import java.util.List;

/**
 * Description: Deal with database query.
 */
public class CollectedCacheRepository implements CollectedCacheStore {

    /**
     * Singleton access.
     */
    private static CollectedCacheRepository instance;

    private static CacheDaoSession daoSession;
    private CollectedCacheDao collectedCacheDao;

    private CollectedCacheRepository(CollectedCacheDao collectedCacheDao) {
        this.collectedCacheDao = collectedCacheDao;
    }

    /**
     * Only the first call's context is used; later calls return the existing instance.
     */
    public static CollectedCacheRepository getInstance(Context context) {
        if (instance == null) {
            daoSession = DatabaseProvider.getDaoSession(context);
            instance = new CollectedCacheRepository(daoSession.getCollectedCacheDao());
        }
        return instance;
    }

    @Override
    public long saveCollectedCache(CollectedCache collectedCache) {
        // Inserts the entity as given and returns the DAO insert's result; unlike
        // CacheRepository.saveCache, no existing row with the same tid is removed first.
        return collectedCacheDao.insert(collectedCache);
    }

    @Override
    public CollectedCache getCollectedCache(String tid) {
        return collectedCacheDao.queryBuilder()
                .where(CollectedCacheDao.Properties.tid.eq(tid))
                .unique();
    }

    @Override
    public void deleteCollectedCacheByKey(String tid) {
        // Removes every row whose tid matches, whereas deleteCollectedCache removes by the numeric
        // id.
        collectedCacheDao.queryBuilder()
                .where(CollectedCacheDao.Properties.tid.eq(tid))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    @Override
    public void deleteCollectedCache(long id) {
        collectedCacheDao.queryBuilder()
                .where(CollectedCacheDao.Properties.id.eq(id))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    @Override
    public List<CollectedCache> listCollectedCaches() {
        // Returns every row, with the largest collectTime first.
        return collectedCacheDao.queryBuilder()
                .orderDesc(CollectedCacheDao.Properties.collectTime)
                .list();
    }
}
