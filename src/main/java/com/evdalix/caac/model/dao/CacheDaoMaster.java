/*
 * Ties the three DAOs to one database at SCHEMA_VERSION. The constructor registers each DAO class,
 * and newSession builds sessions from those registrations. The nested helpers create all tables
 * for a new database; SchemaUpgradeHelper also drops and recreates them when the version changes.
 * createAllTables and dropAllTables name the same three tables in the same order.
 */
package com.evdalix.caac.model.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the cache schema: registers the three DAOs and creates or drops their tables.
 */
public class CacheDaoMaster extends AbstractDaoMaster {

    /**
     * Raising this value makes an existing database run onUpgrade; with SchemaUpgradeHelper that
     * drops every table.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database tables using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Any new DAO must be added here, in dropAllTables and in the constructor below, or its
        // table or its config will be missing.
        CacheDao.createTable(db, ifNotExists);
        CollectedCacheDao.createTable(db, ifNotExists);
        DownloadFilesDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database tables using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        CacheDao.dropTable(db, ifExists);
        CollectedCacheDao.dropTable(db, ifExists);
        DownloadFilesDao.dropTable(db, ifExists);
    }

    public CacheDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public CacheDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration fills daoConfigMap, which CacheDaoSession reads per class; a DAO not
        // registered here has no config there.
        registerDaoClass(CacheDao.class);
        registerDaoClass(CollectedCacheDao.class);
        registerDaoClass(DownloadFilesDao.class);
    }

    public CacheDaoSession createSession() {
        return newSession();
    }

    @Override
    public CacheDaoSession newSession() {
        // Session scope keeps entities by key for the session, so loading one row twice returns
        // the same object.
        return new CacheDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public CacheDaoSession newSession(IdentityScopeType type) {
        return new CacheDaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class SchemaOpenHelper extends DatabaseOpenHelper {

        public SchemaOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false here because onCreate runs only for a brand-new database, where
            // none of the tables exist yet.
            createAllTables(db, false);
        }
    }

    /**
     * Upgrades by dropping all tables and creating them again, so cached data is lost.
     */
    public static class SchemaUpgradeHelper extends SchemaOpenHelper {

        public SchemaUpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion
                    + " by dropping all tables");
            // IF EXISTS keeps the drop from failing on a missing table; onCreate then rebuilds the
            // schema empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
