/*
 * Maps ResourceEntity objects to RESOURCE rows keyed by a text KEY, holding a fetched resource's
 * URL, MIME type, encoding, status code, headers string, expiry time, blob file name and marked
 * flag. DaoMaster runs the static DDL methods, and greenDAO's AbstractDao calls the bind and read
 * methods on each write and load. The nine columns keep one position across the Properties
 * ordinals, the CREATE TABLE order, the 1-based bind indexes and the cursor offsets. Unlike PAGE,
 * this table puts VALID_TO before FILE_LINK, so positions cannot be copied between the two DAOs.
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
 * DAO for table "RESOURCE" (in the form greenDAO generates).
 */
public class ResourceDao extends AbstractDao<ResourceEntity, String> {

    public static final String TABLENAME = "RESOURCE";

    /**
     * Properties of entity ResourceEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property MimeType = new Property(2, String.class, "mimeType", false, "MIME_TYPE");
        public final static Property Encoding = new Property(3, String.class, "encoding", false, "ENCODING");
        /**
         * statusCode is a primitive int, so it has no null state and is stored in a NOT NULL
         * column.
         */
        public final static Property StatusCode = new Property(4, int.class, "statusCode", false, "STATUS_CODE");
        public final static Property Headers = new Property(5, String.class, "headers", false, "HEADERS");
        public final static Property ValidTo = new Property(6, long.class, "validTo", false, "VALID_TO");
        public final static Property FileLink = new Property(7, String.class, "fileLink", false, "FILE_LINK");
        public final static Property Marked = new Property(8, boolean.class, "marked", false, "MARKED");
    }

    public ResourceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here is the reference for the code below: VALID_TO sits at position 6 and
        // FILE_LINK at 7, the reverse of their order in PAGE.
        db.execSQL("CREATE TABLE " + constraint + "\"RESOURCE\" (" + //
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"URL\" TEXT ," + // 1: url
                "\"MIME_TYPE\" TEXT ," + // 2: mimeType
                "\"ENCODING\" TEXT ," + // 3: encoding
                "\"STATUS_CODE\" INTEGER NOT NULL ," + // 4: statusCode
                "\"HEADERS\" TEXT ," + // 5: headers
                "\"VALID_TO\" INTEGER NOT NULL ," + // 6: validTo
                "\"FILE_LINK\" TEXT ," + // 7: fileLink
                "\"MARKED\" INTEGER NOT NULL );"); // 8: marked
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RESOURCE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ResourceEntity entity) {
        // The statement is reused from row to row; clearing first makes each string skipped below
        // go in as NULL instead of a stale value, and a null key then breaks the NOT NULL on KEY.
        stmt.clearBindings();

        String key = entity.key;
        if (key != null) {
            stmt.bindString(1, key);
        }

        String url = entity.url;
        if (url != null) {
            stmt.bindString(2, url);
        }

        String mimeType = entity.mimeType;
        if (mimeType != null) {
            stmt.bindString(3, mimeType);
        }

        String encoding = entity.encoding;
        if (encoding != null) {
            stmt.bindString(4, encoding);
        }
        // Bound without a null check because the field is an int; an entity whose code was never
        // set stores 0.
        stmt.bindLong(5, entity.statusCode);

        String headers = entity.headers;
        if (headers != null) {
            stmt.bindString(6, headers);
        }
        // Parameter 7 is VALID_TO and parameter 8 is FILE_LINK, following this table's own column
        // order.
        stmt.bindLong(7, entity.validTo);

        String fileLink = entity.fileLink;
        if (fileLink != null) {
            stmt.bindString(8, fileLink);
        }
        // Stored as 1 for true and 0 for false, so MARKED is never NULL.
        stmt.bindLong(9, entity.marked ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ResourceEntity entity) {
        stmt.clearBindings();

        String key = entity.key;
        if (key != null) {
            stmt.bindString(1, key);
        }

        String url = entity.url;
        if (url != null) {
            stmt.bindString(2, url);
        }

        String mimeType = entity.mimeType;
        if (mimeType != null) {
            stmt.bindString(3, mimeType);
        }

        String encoding = entity.encoding;
        if (encoding != null) {
            stmt.bindString(4, encoding);
        }
        stmt.bindLong(5, entity.statusCode);

        String headers = entity.headers;
        if (headers != null) {
            stmt.bindString(6, headers);
        }
        stmt.bindLong(7, entity.validTo);

        String fileLink = entity.fileLink;
        if (fileLink != null) {
            stmt.bindString(8, fileLink);
        }
        stmt.bindLong(9, entity.marked ? 1L: 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ResourceEntity readEntity(Cursor cursor, int offset) {
        ResourceEntity entity = new ResourceEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ResourceEntity entity, int offset) {
        entity.key = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.url = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.mimeType = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.encoding = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        // STATUS_CODE is NOT NULL, so getInt always reads a real stored value here.
        entity.statusCode = cursor.getInt(offset + 4);
        entity.headers = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        // Reading validTo at offset 6 and fileLink at offset 7 mirrors the DDL; with offset 0 a
        // row's expiry is column 6 and its file name is column 7.
        entity.validTo = cursor.getLong(offset + 6);
        entity.fileLink = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        // Any nonzero value counts as marked, so 1 and 2 both load as true.
        entity.marked = cursor.getShort(offset + 8) != 0;
     }

    @Override
    protected final String updateKeyAfterInsert(ResourceEntity entity, long rowId) {
        // The key is chosen by the caller, not taken from the SQLite row id, so the row id is
        // ignored.
        return entity.key;
    }

    @Override
    public String getKey(ResourceEntity entity) {
        if(entity != null) {
            return entity.key;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ResourceEntity entity) {
        // AbstractDao.save uses this test to choose update over insert, so any entity with a
        // non-null key is saved through update.
        return entity.key != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
