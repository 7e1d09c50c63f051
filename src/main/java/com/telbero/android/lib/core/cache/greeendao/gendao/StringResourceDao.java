/*
 * Maps StringResourceEntity objects to STRING_RESOURCE rows, where SQLite assigns the numeric _id
 * and a unique index allows one row per name and language pair. An insert with a null id leaves
 * the choice of id to SQLite, and updateKeyAfterInsert then writes the new row id back onto the
 * entity so later updates and deletes find the row. DaoMaster runs the static DDL methods, and
 * AbstractDao calls the rest on each write and load.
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
 * DAO for table "STRING_RESOURCE" (in the form greenDAO generates).
 */
public class StringResourceDao extends AbstractDao<StringResourceEntity, Long> {

    public static final String TABLENAME = "STRING_RESOURCE";

    /**
     * Properties of entity StringResourceEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * A boxed Long so that null can stand for an entity not yet inserted, which is what hasKey
         * tests.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Lang = new Property(2, String.class, "lang", false, "LANG");
        public final static Property Value = new Property(3, String.class, "value", false, "VALUE");
    }

    public StringResourceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same IF NOT EXISTS prefix goes on both the table and the unique index. With the
        // index, inserting a second row for ("title", "en") fails with a constraint error, while
        // rows whose LANG is NULL never clash, because SQLite treats NULLs in a unique index as
        // distinct.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes ids keep rising, and the id of a deleted row is not handed out
        // again.
        db.execSQL("CREATE TABLE " + constraint + "\"STRING_RESOURCE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT ," + // 1: name
                "\"LANG\" TEXT ," + // 2: lang
                "\"VALUE\" TEXT );"); // 3: value
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_STRING_RESOURCE_NAME_LANG ON \"STRING_RESOURCE\"" +
                " (\"NAME\" ASC,\"LANG\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STRING_RESOURCE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StringResourceEntity entity) {
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL after clearBindings, so SQLite picks the next id; an
        // id that is set is written as given.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.name;
        if (name != null) {
            stmt.bindString(2, name);
        }

        String lang = entity.lang;
        if (lang != null) {
            stmt.bindString(3, lang);
        }

        String value = entity.value;
        if (value != null) {
            stmt.bindString(4, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StringResourceEntity entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.name;
        if (name != null) {
            stmt.bindString(2, name);
        }

        String lang = entity.lang;
        if (lang != null) {
            stmt.bindString(3, lang);
        }

        String value = entity.value;
        if (value != null) {
            stmt.bindString(4, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the _id column at the entity's offset, read as null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StringResourceEntity readEntity(Cursor cursor, int offset) {
        StringResourceEntity entity = new StringResourceEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StringResourceEntity entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.name = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.lang = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.value = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
     }

    @Override
    protected final Long updateKeyAfterInsert(StringResourceEntity entity, long rowId) {
        // For an INTEGER PRIMARY KEY the SQLite row id is the _id value, so the insert's id is
        // copied onto the entity; if the highest id ever used was 41, the entity's id becomes 42.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(StringResourceEntity entity) {
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StringResourceEntity entity) {
        // AbstractDao.save uses this to choose update for an entity that already has an id and
        // insert for one that does not.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
