/*
 * Builds one session's DAOs from the configs the master registered. Each config is cloned before
 * its identity scope is set, so sessions do not share entity caches. Each DAO is also registered
 * under its entity class, so the session's generic calls find it. The getters return the same DAO
 * instances for the life of the session.
 */
package com.evdalix.caac.model.dao;

import com.evdalix.caac.model.bean.Cache;
import com.evdalix.caac.model.bean.CollectedCache;
import com.evdalix.caac.model.bean.DownloadFiles;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session holding one DAO per entity, each with its own copy of the master's DaoConfig.
 */
public class CacheDaoSession extends AbstractDaoSession {

    private final DaoConfig cacheDaoConfig;
    private final DaoConfig collectedCacheDaoConfig;
    private final DaoConfig downloadFilesDaoConfig;

    private final CacheDao cacheDao;
    private final CollectedCacheDao collectedCacheDao;
    private final DownloadFilesDao downloadFilesDao;

    public CacheDaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // get returns null for a DAO the master did not register, and clone would then throw.
        cacheDaoConfig = daoConfigMap.get(CacheDao.class).clone();
        // The scope type passed in from the master decides whether this DAO caches entities by
        // key.
        cacheDaoConfig.initIdentityScope(type);

        collectedCacheDaoConfig = daoConfigMap.get(CollectedCacheDao.class).clone();
        collectedCacheDaoConfig.initIdentityScope(type);

        downloadFilesDaoConfig = daoConfigMap.get(DownloadFilesDao.class).clone();
        downloadFilesDaoConfig.initIdentityScope(type);

        // The DAOs are built only after all three configs are ready, each bound to this session.
        cacheDao = new CacheDao(cacheDaoConfig, this);
        collectedCacheDao = new CollectedCacheDao(collectedCacheDaoConfig, this);
        downloadFilesDao = new DownloadFilesDao(downloadFilesDaoConfig, this);

        // Maps each entity class to its DAO for the session's class-based operations.
        registerDao(Cache.class, cacheDao);
        registerDao(CollectedCache.class, collectedCacheDao);
        registerDao(DownloadFiles.class, downloadFilesDao);
    }

    public CacheDao getCacheDao() {
        return cacheDao;
    }

    public CollectedCacheDao getCollectedCacheDao() {
        return collectedCacheDao;
    }

    public DownloadFilesDao getDownloadFilesDao() {
        return downloadFilesDao;
    }
}
