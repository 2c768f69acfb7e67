/*
 * Maps Cache objects to and from the three-column CACHE table for greenDAO. bindValues writes an
 * entity's fields into an insert or update statement, readKey and the readEntity methods turn a
 * cursor row back into a Cache, and updateKeyAfterInsert stores the row id SQLite assigns. Every
 * method uses the same positions: 0 id, 1 type, 2 content, with statement bind indexes one higher.
 */
package com.evdalix.caac.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evdalix.caac.model.bean.Cache;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CACHE", which maps Cache rows of (_id, TYPE, CONTENT).
 */
public class CacheDao extends AbstractDao<Cache, Long> {

    public static final String TABLENAME = "CACHE";

    /**
     * Properties of entity Cache. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * These ordinals 0 to 2 match the cursor offsets and, plus one, the statement bind
         * indexes.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property content = new Property(2, String.class, "content", false, "CONTENT");
    }

    public CacheDao(DaoConfig config) {
        super(config);
    }

    public CacheDao(DaoConfig config, CacheDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table is already there; without it,
        // creating the table twice fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Declaring _id INTEGER PRIMARY KEY makes SQLite assign a row id when none is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"CACHE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TYPE\" TEXT," + // 1: type
                "\"CONTENT\" TEXT);"); // 2: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CACHE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Cache entity) {
        // Clearing first means a field skipped below is written as NULL, not as a value from an
        // earlier bind.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves _id unbound, so on insert SQLite picks a new key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Cache entity) {
        // Wraps the platform statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; it is nonzero when other
        // columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Cache readEntity(Cursor cursor, int offset) {
        return new Cache( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // content
        );
    }

    @Override
    public void readEntity(Cursor cursor, Cache entity, int offset) {
        // Fills an existing instance in place with the same null checks as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(Cache entity, long rowId) {
        // Writes the key back so the same object can later be updated or deleted by id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Cache entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Cache entity) {
        // An entity without an id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Rows may be updated by key.
        return true;
    }
}
