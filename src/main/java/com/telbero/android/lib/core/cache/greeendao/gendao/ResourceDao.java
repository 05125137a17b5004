package com.telbero.android.lib.core.cache.greeendao.gendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table RESOURCE.
 */
public class ResourceDao extends AbstractDao {

    public static final String TABLENAME = "RESOURCE";

    @Override
    public final Object a(Cursor cursor) {
        return cursor.isNull(0) ? null : cursor.getString(0);
    }

    @Override
    public final Object a(Object entity) {
        Resource resource = (Resource) entity;
        return resource != null ? resource.cacheKey : null;
    }

    @Override
    protected final Object a(Object entity, long rowId) {
        // the cache key is the primary key, the row id is not used
        return ((Resource) entity).cacheKey;
    }

    /**
     * Nine parameters map to columns 0 to 8 of createTable, with parameter n going to column n-1.
     * Clearing first means a skipped cache key or shadowed flag goes in as NULL and not as a value
     * from an earlier row.
     */
    @Override
    protected final void a(SQLiteStatement statement, Object entity) {
        Resource resource = (Resource) entity;
        statement.clearBindings();

        String cacheKey = resource.cacheKey;
        if (cacheKey != null) {
            statement.bindString(1, cacheKey);
        }
        // The string fields from mimeType to dataUrl are bound unchecked and must be non-null.
        // bindString rejects null, and each of these columns is NOT NULL.
        statement.bindString(2, resource.mimeType);
        statement.bindString(3, resource.encoding);
        statement.bindString(4, resource.responseHeaders);
        // statusCode is read back with getInt, so only values in the int range round-trip.
        statement.bindLong(5, resource.statusCode);
        statement.bindString(6, resource.reasonPhrase);
        statement.bindLong(7, resource.validUntil);
        statement.bindString(8, resource.dataUrl);

        // Stored as 1 or 0. A null leaves the column NULL.
        Boolean shadowed = resource.shadowed;
        if (shadowed != null) {
            statement.bindLong(9, shadowed ? 1L : 0L);
        }
    }

    /**
     * Keep in step with the SQLiteStatement variant: same indexes, same null handling.
     */
    @Override
    protected final void a(DatabaseStatement statement, Object entity) {
        Resource resource = (Resource) entity;
        statement.c();

        String cacheKey = resource.cacheKey;
        if (cacheKey != null) {
            statement.a(1, cacheKey);
        }
        statement.a(2, resource.mimeType);
        statement.a(3, resource.encoding);
        statement.a(4, resource.responseHeaders);
        statement.a(5, resource.statusCode);
        statement.a(6, resource.reasonPhrase);
        statement.a(7, resource.validUntil);
        statement.a(8, resource.dataUrl);

        Boolean shadowed = resource.shadowed;
        if (shadowed != null) {
            statement.a(9, shadowed ? 1L : 0L);
        }
    }

    /**
     * Reads columns 0 to 8 in createTable order. Only CACHE_KEY and SHADOWED are null-checked, and
     * SHADOWED is true for any nonzero value.
     */
    @Override
    public final Object b(Cursor cursor) {
        return new Resource(cursor.isNull(0) ? null : cursor.getString(0),
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getInt(4),
                cursor.getString(5),
                cursor.getLong(6),
                cursor.getString(7),
                cursor.isNull(8) ? null : cursor.getShort(8) != 0);
    }


    public ResourceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db) {
        db.a("CREATE TABLE " + ""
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
        db.a("DROP TABLE IF EXISTS \"RESOURCE\"");
    }
}
