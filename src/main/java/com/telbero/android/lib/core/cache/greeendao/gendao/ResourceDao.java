/*
 * Converts Resource objects to and from rows of the RESOURCE table for greenDAO's AbstractDao,
 * keyed by a caller-supplied text cacheKey. The nine columns appear in one order across the
 * Properties ordinals, bind indexes 1 to 9 of both bindValues overloads, the cursor offsets of
 * both readEntity methods, and createTable. Apart from the key, only shadowed may be unset. The
 * other seven fields are bound without null checks and their columns are NOT NULL, so an entity
 * needs all of them before it is written. shadowed is a nullable Boolean stored as 1, 0 or NULL.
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
 * DAO for table RESOURCE.
 */
public class ResourceDao extends AbstractDao {

    public static final String TABLENAME = "RESOURCE";

    /**
     * The columns of table RESOURCE, in createTable order.
     */
    public static class Properties {
        public static final Property CacheKey =
                new Property(0, String.class, "cacheKey", true, "CACHE_KEY");
        public static final Property MimeType =
                new Property(1, String.class, "mimeType", false, "MIME_TYPE");
        public static final Property Encoding =
                new Property(2, String.class, "encoding", false, "ENCODING");
        public static final Property ResponseHeaders =
                new Property(3, String.class, "responseHeaders", false, "RESPONSE_HEADERS");
        /**
         * A primitive int, so STATUS_CODE is NOT NULL and reading it needs no null case.
         */
        public static final Property StatusCode =
                new Property(4, int.class, "statusCode", false, "STATUS_CODE");
        public static final Property ReasonPhrase =
                new Property(5, String.class, "reasonPhrase", false, "REASON_PHRASE");
        public static final Property ValidUntil =
                new Property(6, long.class, "validUntil", false, "VALID_UNTIL");
        /**
         * DataUrl has ordinal 7 but sits after ValidUntil, so its bind index is 8 and its cursor
         * column is offset+7.
         */
        public static final Property DataUrl =
                new Property(7, String.class, "dataUrl", false, "DATA_URL");
        public static final Property Shadowed =
                new Property(8, Boolean.class, "shadowed", false, "SHADOWED");
    }

    @Override
    public final Object readKey(Cursor cursor, int offset) {
        // Reads just the key column at offset, with SQL NULL giving null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public final Object getKey(Object entity) {
        Resource resource = (Resource) entity;
        // A null entity yields a null key rather than an exception.
        return resource != null ? resource.cacheKey : null;
    }

    @Override
    protected final Object updateKeyAfterInsert(Object entity, long rowId) {
        // the cache key is the primary key, the row id is not used
        return ((Resource) entity).cacheKey;
    }

    @Override
    protected final void bindValues(SQLiteStatement statement, Object entity) {
        Resource resource = (Resource) entity;
        // Clearing first makes an unset shadowed bind as NULL instead of reusing a value from an
        // earlier entity on this statement.
        statement.clearBindings();

        String cacheKey = resource.cacheKey;
        // A null cacheKey leaves parameter 1 NULL, which the NOT NULL primary key rejects.
        if (cacheKey != null) {
            statement.bindString(1, cacheKey);
        }
        // mimeType, encoding, responseHeaders, reasonPhrase and dataUrl are all bound unchecked,
        // so each must be non-null before a write.
        statement.bindString(2, resource.mimeType);
        statement.bindString(3, resource.encoding);
        statement.bindString(4, resource.responseHeaders);
        // The int statusCode is widened to long for binding, so 304 binds as 304.
        statement.bindLong(5, resource.statusCode);
        statement.bindString(6, resource.reasonPhrase);
        statement.bindLong(7, resource.validUntil);
        statement.bindString(8, resource.dataUrl);

        Boolean shadowed = resource.shadowed;
        if (shadowed != null) {
            // true binds 1 and false binds 0; a null shadowed leaves parameter 9 NULL.
            statement.bindLong(9, shadowed ? 1L : 0L);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement statement, Object entity) {
        Resource resource = (Resource) entity;
        statement.clearBindings();

        String cacheKey = resource.cacheKey;
        if (cacheKey != null) {
            statement.bindString(1, cacheKey);
        }
        statement.bindString(2, resource.mimeType);
        statement.bindString(3, resource.encoding);
        statement.bindString(4, resource.responseHeaders);
        statement.bindLong(5, resource.statusCode);
        statement.bindString(6, resource.reasonPhrase);
        statement.bindLong(7, resource.validUntil);
        statement.bindString(8, resource.dataUrl);

        Boolean shadowed = resource.shadowed;
        if (shadowed != null) {
            statement.bindLong(9, shadowed ? 1L : 0L);
        }
    }

    @Override
    public final Object readEntity(Cursor cursor, int offset) {
        // Reads nine consecutive columns from offset. With offset 0, column 4 gives statusCode
        // through getInt, and column 8 gives shadowed, where NULL stays null and any nonzero value
        // becomes true.
        return new Resource(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.getString(offset + 1),
                cursor.getString(offset + 2),
                cursor.getString(offset + 3),
                cursor.getInt(offset + 4),
                cursor.getString(offset + 5),
                cursor.getLong(offset + 6),
                cursor.getString(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
    }

    @Override
    protected final void readEntity(Cursor cursor, Object entity, int offset) {
        Resource resource = (Resource) entity;
        resource.cacheKey = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        resource.mimeType = cursor.getString(offset + 1);
        resource.encoding = cursor.getString(offset + 2);
        resource.responseHeaders = cursor.getString(offset + 3);
        resource.statusCode = cursor.getInt(offset + 4);
        resource.reasonPhrase = cursor.getString(offset + 5);
        resource.validUntil = cursor.getLong(offset + 6);
        resource.dataUrl = cursor.getString(offset + 7);
        resource.shadowed = cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0;
    }

    @Override
    protected final boolean hasKey(Object entity) {
        // Only a non-null cacheKey counts as a key.
        return ((Resource) entity).cacheKey != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class these entities can be changed in place, as the three-argument
        // readEntity does.
        return true;
    }


    public ResourceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * The declared order fixes the bind indexes and cursor offsets used above; the statement fails
     * if RESOURCE already exists, since it has no IF NOT EXISTS.
     */
    public static void createTable(Database db) {
        db.execSQL("CREATE TABLE " + ""
                + "\"RESOURCE\" (" +
                "\"CACHE_KEY\" TEXT PRIMARY KEY NOT NULL ," +
                // 0: cacheKey
                "\"MIME_TYPE\" TEXT NOT NULL ," +
                // 1: mimeType
                "\"ENCODING\" TEXT NOT NULL ," +
                // 2: encoding
                "\"RESPONSE_HEADERS\" TEXT NOT NULL ," +
                // 3: responseHeaders
                "\"STATUS_CODE\" INTEGER NOT NULL ," +
                // 4: statusCode
                "\"REASON_PHRASE\" TEXT NOT NULL ," +
                // 5: reasonPhrase
                "\"VALID_UNTIL\" INTEGER NOT NULL ," +
                // 6: validUntil
                "\"DATA_URL\" TEXT NOT NULL ," +
                // 7: dataUrl
                "\"SHADOWED\" INTEGER);"); // 8: shadowed
    }

    public static void dropTable(Database db) {
        // IF EXISTS makes the drop safe to repeat.
        db.execSQL("DROP TABLE IF EXISTS \"RESOURCE\"");
    }
}
