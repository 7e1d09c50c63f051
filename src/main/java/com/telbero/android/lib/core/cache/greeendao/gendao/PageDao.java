/*
 * Maps PageEntity objects to PAGE rows keyed by a text KEY, with the URL, group key, blob file
 * name, expiry time and a marked flag beside it. DaoMaster calls the static DDL methods, and
 * greenDAO's AbstractDao calls the bind and read methods for each write and load. Every column
 * keeps one position across the Properties ordinals, the CREATE TABLE order, the 1-based bind
 * indexes and the cursor offsets. The boolean flag is stored as an INTEGER and converted in both
 * directions here.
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
 * DAO for table "PAGE" (in the form greenDAO generates).
 */
public class PageDao extends AbstractDao<PageEntity, String> {

    public static final String TABLENAME = "PAGE";

    /**
     * Properties of entity PageEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property GroupKey = new Property(2, String.class, "groupKey", false, "GROUP_KEY");
        public final static Property FileLink = new Property(3, String.class, "fileLink", false, "FILE_LINK");
        public final static Property ValidTo = new Property(4, long.class, "validTo", false, "VALID_TO");
        /**
         * marked is a boolean held in an INTEGER column; bindValues stores it as 1 or 0 and
         * readEntity turns it back into a boolean.
         */
        public final static Property Marked = new Property(5, boolean.class, "marked", false, "MARKED");
    }

    public PageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists false this is a plain CREATE TABLE "PAGE" (...), which throws if the
        // table already exists.
        db.execSQL("CREATE TABLE " + constraint + "\"PAGE\" (" + //
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"URL\" TEXT ," + // 1: url
                "\"GROUP_KEY\" TEXT ," + // 2: groupKey
                "\"FILE_LINK\" TEXT ," + // 3: fileLink
                "\"VALID_TO\" INTEGER NOT NULL ," + // 4: validTo
                "\"MARKED\" INTEGER NOT NULL );"); // 5: marked
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PageEntity entity) {
        // Clearing first makes every string skipped below go in as NULL rather than keep a value
        // bound for an earlier row; a null key then breaks the NOT NULL on KEY.
        stmt.clearBindings();

        String key = entity.key;
        if (key != null) {
            stmt.bindString(1, key);
        }

        String url = entity.url;
        if (url != null) {
            stmt.bindString(2, url);
        }

        String groupKey = entity.groupKey;
        if (groupKey != null) {
            stmt.bindString(3, groupKey);
        }

        String fileLink = entity.fileLink;
        if (fileLink != null) {
            stmt.bindString(4, fileLink);
        }
        stmt.bindLong(5, entity.validTo);
        // true binds 1 and false binds 0, so marked is never NULL, which matches MARKED INTEGER
        // NOT NULL.
        stmt.bindLong(6, entity.marked ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PageEntity entity) {
        stmt.clearBindings();

        String key = entity.key;
        if (key != null) {
            stmt.bindString(1, key);
        }

        String url = entity.url;
        if (url != null) {
            stmt.bindString(2, url);
        }

        String groupKey = entity.groupKey;
        if (groupKey != null) {
            stmt.bindString(3, groupKey);
        }

        String fileLink = entity.fileLink;
        if (fileLink != null) {
            stmt.bindString(4, fileLink);
        }
        stmt.bindLong(5, entity.validTo);
        stmt.bindLong(6, entity.marked ? 1L: 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public PageEntity readEntity(Cursor cursor, int offset) {
        PageEntity entity = new PageEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PageEntity entity, int offset) {
        // Each cursor index is offset plus the column's ordinal, so at offset 0 the file link is
        // column 3 and marked is column 5.
        entity.key = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.url = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.groupKey = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.fileLink = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.validTo = cursor.getLong(offset + 4);
        // Any nonzero stored value reads back as true, so a row holding 2 in MARKED would also
        // load as marked.
        entity.marked = cursor.getShort(offset + 5) != 0;
     }

    @Override
    protected final String updateKeyAfterInsert(PageEntity entity, long rowId) {
        // The caller supplies the text key, so the SQLite row id plays no part and the entity's
        // key is returned unchanged.
        return entity.key;
    }

    @Override
    public String getKey(PageEntity entity) {
        if(entity != null) {
            // A null entity yields a null key here instead of an exception.
            return entity.key;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PageEntity entity) {
        return entity.key != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
