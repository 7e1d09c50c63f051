/*
 * Maps WebStorageEntity rows of the WEB_STORAGE table for greenDAO's AbstractDao, keyed by the
 * string column KEY. The column order is fixed in four places that must agree: the Property
 * ordinals, the CREATE TABLE statement, the bind indices (ordinal plus one) and the cursor offsets
 * (offset plus ordinal). greenDAO calls bindValues to write rows and readKey or readEntity to read
 * them from a cursor.
 */
package com.telbero.android.lib.core.cache.greeendao.gendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "WEB_STORAGE" (in the form greenDAO generates).
 */
public class WebStorageDao extends AbstractDao<WebStorageEntity, String> {

    public static final String TABLENAME = "WEB_STORAGE";

    /**
     * Properties of entity WebStorageEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column position and true marks the primary key, so the string KEY,
         * not a row id, is the entity's identity.
         */
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Value = new Property(1, String.class, "value", false, "VALUE");
        public final static Property Timestamp = new Property(2, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property ValidTo = new Property(3, long.class, "validTo", false, "VALID_TO");
    }

    public WebStorageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "WEB_STORAGE"
        // (...), so running it on a database that already has the table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"WEB_STORAGE\" (" + //
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"VALUE\" TEXT ," + // 1: value
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 2: timestamp
                "\"VALID_TO\" INTEGER NOT NULL );"); // 3: validTo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WEB_STORAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WebStorageEntity entity) {
        // Clearing first matters because the statement is reused: a null key or value is simply
        // not bound, and only the cleared slot makes it NULL instead of the previous entity's
        // value.
        stmt.clearBindings();

        String key = entity.key;
        if (key != null) {
            stmt.bindString(1, key);
        }

        String value = entity.value;
        if (value != null) {
            stmt.bindString(2, value);
        }
        // timestamp and validTo are primitives and are always bound, which matches their NOT NULL
        // columns.
        stmt.bindLong(3, entity.timestamp);
        stmt.bindLong(4, entity.validTo);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WebStorageEntity entity) {
        // Same binding as the DatabaseStatement variant, for a raw SQLiteStatement; a column
        // change must be made in both.
        stmt.clearBindings();

        String key = entity.key;
        if (key != null) {
            stmt.bindString(1, key);
        }

        String value = entity.value;
        if (value != null) {
            stmt.bindString(2, value);
        }
        stmt.bindLong(3, entity.timestamp);
        stmt.bindLong(4, entity.validTo);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 0 of the entity's part of the cursor; offset shifts it when several
        // entities share one row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public WebStorageEntity readEntity(Cursor cursor, int offset) {
        WebStorageEntity entity = new WebStorageEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WebStorageEntity entity, int offset) {
        entity.key = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.value = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        // getLong needs no null check here because both integer columns are NOT NULL.
        entity.timestamp = cursor.getLong(offset + 2);
        entity.validTo = cursor.getLong(offset + 3);
     }

    @Override
    protected final String updateKeyAfterInsert(WebStorageEntity entity, long rowId) {
        // The row id SQLite returns is not the key here; the string key the entity already carries
        // is kept.
        return entity.key;
    }

    @Override
    public String getKey(WebStorageEntity entity) {
        if(entity != null) {
            return entity.key;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WebStorageEntity entity) {
        return entity.key != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
