/*
 * Maps DataResponseEntity objects to rows of DATA_RESPONSE and back, keyed by a text KEY that the
 * caller chooses. The static DDL methods are driven from DaoMaster; the bind, read and key methods
 * are called by greenDAO's AbstractDao during inserts, updates, loads and queries. Column
 * positions are shared by the Properties ordinals, the CREATE TABLE column order, the 1-based bind
 * indexes and the 0-based cursor offsets, so all four must change together.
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
 * DAO for table "DATA_RESPONSE" (in the form greenDAO generates).
 */
public class DataResponseDao extends AbstractDao<DataResponseEntity, String> {

    public static final String TABLENAME = "DATA_RESPONSE";

    /**
     * Properties of entity DataResponseEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set: KEY is the primary key, so two rows can never
         * share a key.
         */
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property GroupKey = new Property(1, String.class, "groupKey", false, "GROUP_KEY");
        public final static Property FileLink = new Property(2, String.class, "fileLink", false, "FILE_LINK");
        public final static Property ValidTo = new Property(3, long.class, "validTo", false, "VALID_TO");
    }

    public DataResponseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "DATA_RESPONSE"
        // (...), which does nothing when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DATA_RESPONSE\" (" + //
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"GROUP_KEY\" TEXT ," + // 1: groupKey
                "\"FILE_LINK\" TEXT ," + // 2: fileLink
                "\"VALID_TO\" INTEGER NOT NULL );"); // 3: validTo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DATA_RESPONSE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DataResponseEntity entity) {
        // The statement is reused between rows, so clearing comes first: a string left unbound
        // then goes in as NULL instead of the previous row's value. A null key therefore meets the
        // NOT NULL on KEY and the write fails.
        stmt.clearBindings();

        String key = entity.key;
        if (key != null) {
            stmt.bindString(1, key);
        }

        String groupKey = entity.groupKey;
        if (groupKey != null) {
            stmt.bindString(2, groupKey);
        }

        String fileLink = entity.fileLink;
        if (fileLink != null) {
            stmt.bindString(3, fileLink);
        }
        // validTo is a primitive long, so it is bound with no null check and always holds a value,
        // which matches VALID_TO INTEGER NOT NULL.
        stmt.bindLong(4, entity.validTo);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DataResponseEntity entity) {
        stmt.clearBindings();

        String key = entity.key;
        if (key != null) {
            stmt.bindString(1, key);
        }

        String groupKey = entity.groupKey;
        if (groupKey != null) {
            stmt.bindString(2, groupKey);
        }

        String fileLink = entity.fileLink;
        if (fileLink != null) {
            stmt.bindString(3, fileLink);
        }
        stmt.bindLong(4, entity.validTo);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column; with offset 4 the key would
        // come from column 4 and validTo from column 7.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public DataResponseEntity readEntity(Cursor cursor, int offset) {
        DataResponseEntity entity = new DataResponseEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DataResponseEntity entity, int offset) {
        entity.key = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.groupKey = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.fileLink = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.validTo = cursor.getLong(offset + 3);
     }

    @Override
    protected final String updateKeyAfterInsert(DataResponseEntity entity, long rowId) {
        // The key is set by the caller rather than taken from the SQLite row id, so the row id is
        // ignored and the key is returned as it was.
        return entity.key;
    }

    @Override
    public String getKey(DataResponseEntity entity) {
        if(entity != null) {
            return entity.key;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DataResponseEntity entity) {
        return entity.key != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
