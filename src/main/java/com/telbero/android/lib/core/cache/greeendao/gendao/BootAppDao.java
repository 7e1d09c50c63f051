/*
 * Maps BootAppEntity objects to rows of the BOOT_APP table for greenDAO: a text primary key and
 * two text columns, content and version. AbstractDao calls bindValues to fill insert and update
 * statements and readKey and readEntity to turn cursor rows back into entities; the key is the
 * entity's own string, so an insert leaves it unchanged.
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
 * DAO for table "BOOT_APP" (in the form greenDAO generates).
 */
public class BootAppDao extends AbstractDao<BootAppEntity, String> {

    public static final String TABLENAME = "BOOT_APP";

    /**
     * Properties of entity BootAppEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property ordinals 0 to 2 match the column order of createTable and the cursor offsets in
         * readEntity; reordering one without the others mixes up columns.
         */
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property Version = new Property(2, String.class, "version", false, "VERSION");
    }

    public BootAppDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "BOOT_APP" (...),
        // so running it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BOOT_APP\" (" + //
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"CONTENT\" TEXT ," + // 1: content
                "\"VERSION\" TEXT );"); // 2: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOT_APP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BootAppEntity entity) {
        // Clearing first matters because statements are reused: a null field is skipped below, so
        // without this it would keep the previous entity's value instead of being written as NULL.
        stmt.clearBindings();

        String key = entity.key;
        if (key != null) {
            // Bind indexes start at 1, one above the property ordinals: key 1, content 2, version
            // 3.
            stmt.bindString(1, key);
        }

        String content = entity.content;
        if (content != null) {
            stmt.bindString(2, content);
        }

        String version = entity.version;
        if (version != null) {
            stmt.bindString(3, version);
        }
    }

    /**
     * Same binding as above, for the platform SQLiteStatement type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BootAppEntity entity) {
        stmt.clearBindings();

        String key = entity.key;
        if (key != null) {
            stmt.bindString(1, key);
        }

        String content = entity.content;
        if (content != null) {
            stmt.bindString(2, content);
        }

        String version = entity.version;
        if (version != null) {
            stmt.bindString(3, version);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so the key sits at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public BootAppEntity readEntity(Cursor cursor, int offset) {
        BootAppEntity entity = new BootAppEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BootAppEntity entity, int offset) {
        entity.key = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.content = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.version = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
     }

    @Override
    protected final String updateKeyAfterInsert(BootAppEntity entity, long rowId) {
        // The primary key is the entity's own string, so the SQLite rowId is ignored and the key
        // stays as it was.
        return entity.key;
    }

    @Override
    public String getKey(BootAppEntity entity) {
        if(entity != null) {
            return entity.key;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BootAppEntity entity) {
        // True only when the primary key field is set.
        return entity.key != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update existing rows of this entity by their key.
        return true;
    }

}
