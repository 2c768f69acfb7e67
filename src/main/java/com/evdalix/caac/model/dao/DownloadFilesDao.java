/*
 * Maps DownloadFiles objects to rows of the DOWNLOAD_FILES table for greenDAO's AbstractDao. The
 * static methods create and drop the table. bindValues writes an entity's id and title into a
 * statement's slots 1 and 2, and readKey and both readEntity forms read them back from cursor
 * columns at a given offset. After an insert, updateKeyAfterInsert stores the new row id on the
 * entity, so getKey and hasKey report it from then on.
 */
package com.evdalix.caac.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evdalix.caac.model.bean.DownloadFiles;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOWNLOAD_FILES", which maps DownloadFiles rows of (_id, TITLE).
 */
public class DownloadFilesDao extends AbstractDao<DownloadFiles, Long> {

    /**
     * The DDL methods spell the table name as a literal rather than using this constant, so a
     * rename has to change all three.
     */
    public static final String TABLENAME = "DOWNLOAD_FILES";

    /**
     * Properties of entity DownloadFiles. Can be used for QueryBuilder and for referencing column
     * names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag marks _id as the key; each ordinal equals the cursor
         * offset that readEntity reads and is one less than its bind slot.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property title = new Property(1, String.class, "title", false, "TITLE");
    }

    public DownloadFilesDao(DaoConfig config) {
        super(config);
    }

    public DownloadFilesDao(DaoConfig config, CacheDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against a database that already has the table does
        // nothing instead of failing with an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY makes _id SQLite's rowid alias, so an insert that leaves the id
        // unbound gets a fresh row id.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_FILES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT);"); // 1: title
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_FILES\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadFiles entity) {
        // The statement can be reused, and a null field is written by skipping its bind, which
        // leaves the slot NULL only because earlier bindings were cleared here.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadFiles entity) {
        // Wraps the raw Android statement so both overloads share the binding routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id column yields a null key instead of a value from getLong.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DownloadFiles readEntity(Cursor cursor, int offset) {
        return new DownloadFiles( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // title
        );
    }

    @Override
    public void readEntity(Cursor cursor, DownloadFiles entity, int offset) {
        // Overwrites both fields of an existing object, setting them to null where the columns are
        // NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(DownloadFiles entity, long rowId) {
        // Copying the row id SQLite assigned onto the entity makes later updates or deletes of the
        // same object target the inserted row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DownloadFiles entity) {
        // A null entity gives a null key instead of an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(DownloadFiles entity) {
        // False for an object not yet inserted, whose id is still null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
