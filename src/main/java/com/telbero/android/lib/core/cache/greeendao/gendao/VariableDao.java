/*
 * Maps VariableEntity objects to VARIABLE rows, where SQLite assigns the numeric _id and a unique
 * index keeps one row per name and scope pair. A row inserted with a null id gets its id from
 * SQLite, and updateKeyAfterInsert copies that id back onto the entity so later updates and
 * deletes reach the same row. DaoMaster calls the static DDL methods, and greenDAO's AbstractDao
 * calls the bind, read and key methods on each write and load.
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
 * DAO for table "VARIABLE" (in the form greenDAO generates).
 */
public class VariableDao extends AbstractDao<VariableEntity, Long> {

    public static final String TABLENAME = "VARIABLE";

    /**
     * Properties of entity VariableEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is a boxed Long, so null marks an entity that has not been stored yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Scope = new Property(2, String.class, "scope", false, "SCOPE");
        public final static Property Value = new Property(3, String.class, "value", false, "VALUE");
    }

    public VariableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix is shared by the table and the index, so with ifNotExists true both
        // statements skip objects that already exist. The unique index rejects a second row for
        // the same name and scope, such as two rows for ("count", "app"), but two rows with a NULL
        // scope and the same name are both accepted, since SQLite treats NULLs as distinct in a
        // unique index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"VARIABLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT ," + // 1: name
                "\"SCOPE\" TEXT ," + // 2: scope
                "\"VALUE\" TEXT );"); // 3: value
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_VARIABLE_NAME_SCOPE ON \"VARIABLE\"" +
                " (\"NAME\" ASC,\"SCOPE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VARIABLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VariableEntity entity) {
        stmt.clearBindings();

        // Leaving a null id unbound keeps parameter 1 NULL, so SQLite assigns the next
        // AUTOINCREMENT id; a set id is stored as given.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.name;
        if (name != null) {
            stmt.bindString(2, name);
        }

        String scope = entity.scope;
        if (scope != null) {
            stmt.bindString(3, scope);
        }

        String value = entity.value;
        if (value != null) {
            stmt.bindString(4, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VariableEntity entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.name;
        if (name != null) {
            stmt.bindString(2, name);
        }

        String scope = entity.scope;
        if (scope != null) {
            stmt.bindString(3, scope);
        }

        String value = entity.value;
        if (value != null) {
            stmt.bindString(4, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VariableEntity readEntity(Cursor cursor, int offset) {
        VariableEntity entity = new VariableEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VariableEntity entity, int offset) {
        // Columns are read at offset plus ordinal; with offset 0 the id is column 0 and the value
        // is column 3, and any NULL text column becomes a null field.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.name = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.scope = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.value = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
     }

    @Override
    protected final Long updateKeyAfterInsert(VariableEntity entity, long rowId) {
        // The _id column is an INTEGER PRIMARY KEY, so the row id returned by the insert is the
        // new _id; it is written onto the entity and returned as its key.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(VariableEntity entity) {
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VariableEntity entity) {
        // AbstractDao.save relies on this test: an entity with an id is updated, one without is
        // inserted.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
