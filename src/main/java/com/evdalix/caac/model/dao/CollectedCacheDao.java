/*
 * Maps CollectedCache objects to the twelve-column COLLECTED_CACHE table for greenDAO. bindValues
 * writes each non-null field into a statement at its column position plus one, the readEntity
 * methods rebuild an entity from a cursor row in the same order, and updateKeyAfterInsert writes
 * back the row id SQLite assigns. Eleven columns are text; the last, DATE, holds a java.util.Date
 * as an INTEGER of milliseconds, separate from the text column COLLECT_DATE.
 */
package com.evdalix.caac.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evdalix.caac.model.bean.CollectedCache;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "COLLECTED_CACHE"; the String[] fields of CollectedCache are not stored.
 */
public class CollectedCacheDao extends AbstractDao<CollectedCache, Long> {

    public static final String TABLENAME = "COLLECTED_CACHE";

    /**
     * Properties of entity CollectedCache. tid maps the title and collectTime the date field.
     */
    public static class Properties {
        /**
         * Each ordinal equals the cursor position read in readEntity and, plus one, the bind index
         * in bindValues.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The field is named tid but refers to the title property and TITLE column, so queries on
         * the title use tid.
         */
        public final static Property tid = new Property(1, String.class, "title", false, "TITLE");
        public final static Property type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property minTextSize = new Property(4, String.class, "minTextSize", false, "MIN_TEXT_SIZE");
        public final static Property middleTextSize = new Property(5, String.class, "middleTextSize", false, "MIDDLE_TEXT_SIZE");
        public final static Property maxTextSize = new Property(6, String.class, "maxTextSize", false, "MAX_TEXT_SIZE");
        public final static Property shareUrl = new Property(7, String.class, "shareUrl", false, "SHARE_URL");
        /**
         * collectDate is a text column; the Date value is at position 11.
         */
        public final static Property collectDate = new Property(8, String.class, "collectDate", false, "COLLECT_DATE");
        public final static Property downloadUrl = new Property(9, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property downloadFileName = new Property(10, String.class, "downloadFileName", false, "DOWNLOAD_FILE_NAME");
        /**
         * collectTime refers to the entity's date property and the DATE column.
         */
        public final static Property collectTime = new Property(11, Date.class, "date", false, "DATE");
    }

    public CollectedCacheDao(DaoConfig config) {
        super(config);
    }

    public CollectedCacheDao(DaoConfig config, CacheDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists an existing table is left alone; without it, a second create fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // This column order fixes the positions that bindValues and both readEntity methods use;
        // adding a column means changing all three in step, and raising SCHEMA_VERSION so existing
        // databases are rebuilt.
        db.execSQL("CREATE TABLE " + constraint + "\"COLLECTED_CACHE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"TYPE\" TEXT," + // 2: type
                "\"CONTENT\" TEXT," + // 3: content
                "\"MIN_TEXT_SIZE\" TEXT," + // 4: minTextSize
                "\"MIDDLE_TEXT_SIZE\" TEXT," + // 5: middleTextSize
                "\"MAX_TEXT_SIZE\" TEXT," + // 6: maxTextSize
                "\"SHARE_URL\" TEXT," + // 7: shareUrl
                "\"COLLECT_DATE\" TEXT," + // 8: collectDate
                "\"DOWNLOAD_URL\" TEXT," + // 9: downloadUrl
                "\"DOWNLOAD_FILE_NAME\" TEXT," + // 10: downloadFileName
                "\"DATE\" INTEGER);"); // 11: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLLECTED_CACHE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CollectedCache entity) {
        // Clearing first means a field skipped below is written as NULL, not as a value from an
        // earlier bind.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves _id unbound, so on insert SQLite assigns the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Each following field uses the same pattern: bind at its position plus one, and only when
        // it is non-null.
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        String minTextSize = entity.getMinTextSize();
        if (minTextSize != null) {
            stmt.bindString(5, minTextSize);
        }
        String middleTextSize = entity.getMiddleTextSize();
        if (middleTextSize != null) {
            stmt.bindString(6, middleTextSize);
        }
        String maxTextSize = entity.getMaxTextSize();
        if (maxTextSize != null) {
            stmt.bindString(7, maxTextSize);
        }
        String shareUrl = entity.getShareUrl();
        if (shareUrl != null) {
            stmt.bindString(8, shareUrl);
        }
        String collectDate = entity.getCollectDate();
        if (collectDate != null) {
            stmt.bindString(9, collectDate);
        }
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(10, downloadUrl);
        }
        String downloadFileName = entity.getDownloadFileName();
        if (downloadFileName != null) {
            stmt.bindString(11, downloadFileName);
        }
        // The Date is stored as epoch milliseconds from getTime; for example, new Date(1000) is
        // stored as 1000.
        Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(12, date.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CollectedCache entity) {
        // Wraps the platform statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CollectedCache readEntity(Cursor cursor, int offset) {
        // Constructor arguments are positional in column order 0 to 11; a change in
        // CollectedCache's constructor order must be matched here.
        return new CollectedCache( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // minTextSize
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // middleTextSize
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // maxTextSize
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // shareUrl
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // collectDate
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // downloadUrl
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // downloadFileName
                cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)) // date
        );
    }

    @Override
    public void readEntity(Cursor cursor, CollectedCache entity, int offset) {
        // Fills an existing instance in place, column by column, with the same null checks.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMinTextSize(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMiddleTextSize(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMaxTextSize(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setShareUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCollectDate(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDownloadUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDownloadFileName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // Reads the milliseconds back into a Date; a NULL DATE gives a null date, not the epoch.
        entity.setDate(cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)));
    }

    @Override
    protected final Long updateKeyAfterInsert(CollectedCache entity, long rowId) {
        // Writes the new row id back so the object can later be deleted or updated by id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CollectedCache entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CollectedCache entity) {
        // An entity without an id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Rows may be updated by key.
        return true;
    }
}
