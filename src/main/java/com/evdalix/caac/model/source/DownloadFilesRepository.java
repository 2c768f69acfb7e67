/*
 * Records downloaded files in the DownloadFiles table through the DownloadFilesDao of
 * DatabaseProvider's shared session, as a lazily created singleton; lookup and delete both match
 * on the title column.
 */
package com.evdalix.caac.model.source;

import android.content.Context;

import com.evdalix.caac.model.DatabaseProvider;
import com.evdalix.caac.model.bean.DownloadFiles;
import com.evdalix.caac.model.dao.CacheDaoSession;
import com.evdalix.caac.model.dao.DownloadFilesDao;

/**
 * Description: Deal with database query.
 */
public class DownloadFilesRepository implements DownloadFilesStore {

    /**
     * Singleton access.
     */
    private static DownloadFilesRepository instance;

    private static CacheDaoSession daoSession;
    private DownloadFilesDao downloadFilesDao;

    private DownloadFilesRepository(DownloadFilesDao downloadFilesDao) {
        this.downloadFilesDao = downloadFilesDao;
    }

    /**
     * The context is only read on the first call, when the shared DAO session is fetched.
     */
    public static DownloadFilesRepository getInstance(Context context) {
        if (instance == null) {
            daoSession = DatabaseProvider.getDaoSession(context);
            instance = new DownloadFilesRepository(daoSession.getDownloadFilesDao());
        }
        return instance;
    }

    @Override
    public long saveDownloadFiles(DownloadFiles downloadFiles) {
        // Inserts without deleting rows of the same title first, and returns the DAO insert's
        // result.
        return downloadFilesDao.insert(downloadFiles);
    }

    @Override
    public void deleteDownloadFiles(String title) {
        // Deletes every row whose title equals the argument.
        downloadFilesDao.queryBuilder()
                .where(DownloadFilesDao.Properties.title.eq(title))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    @Override
    public DownloadFiles getDownloadFiles(String title) {
        return downloadFilesDao.queryBuilder()
                .where(DownloadFilesDao.Properties.title.eq(title))
                .unique();
    }
}
