package com.telbero.android.lib.core.cache.greeendao.gendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table DATA_RESPONSE.
 */
public class DataResponseDao extends AbstractDao {

    public static final String TABLENAME = "DATA_RESPONSE";

    @Override
    public final Object a(Cursor cursor) {
        return cursor.isNull(0) ? null : cursor.getString(0);
    }

    @Override
    public final Object a(Object entity) {
        DataResponse dataResponse = (DataResponse) entity;
        return dataResponse != null ? dataResponse.cacheKey : null;
    }

    @Override
    protected final Object a(Object entity, long rowId) {
        // the cache key is the primary key, the row id is not used
        return ((DataResponse) entity).cacheKey;
    }

    /**
     * Parameter n fills column n-1 of createTable, so the bind order must follow the column order.
     * Clearing first means the nullable bucket and status, when skipped, are stored as NULL and
     * not as a value left from an earlier row.
     */
    @Override
    protected final void a(SQLiteStatement statement, Object entity) {
        DataResponse dataResponse = (DataResponse) entity;
        statement.clearBindings();

        String cacheKey = dataResponse.cacheKey;
        if (cacheKey != null) {
            statement.bindString(1, cacheKey);
        }
        // serial, bodyContentType and dataUrl are bound unchecked. They must be non-null, because
        // bindString rejects null and each column is NOT NULL.
        statement.bindString(2, dataResponse.serial);
        statement.bindString(3, dataResponse.bodyContentType);
        statement.bindString(4, dataResponse.dataUrl);

        String bucket = dataResponse.bucket;
        if (bucket != null) {
            statement.bindString(5, bucket);
        }

        Integer status = dataResponse.status;
        if (status != null) {
            statement.bindLong(6, status.intValue());
        }
        statement.bindLong(7, dataResponse.validUntil);
    }

    /**
     * Mirrors the SQLiteStatement variant parameter for parameter. Keep both in step when a column
     * changes.
     */
    @Override
    protected final void a(DatabaseStatement statement, Object entity) {
        DataResponse dataResponse = (DataResponse) entity;
        statement.c();

        String cacheKey = dataResponse.cacheKey;
        if (cacheKey != null) {
            statement.a(1, cacheKey);
        }
        statement.a(2, dataResponse.serial);
        statement.a(3, dataResponse.bodyContentType);
        statement.a(4, dataResponse.dataUrl);

        String bucket = dataResponse.bucket;
        if (bucket != null) {
            statement.a(5, bucket);
        }

        Integer status = dataResponse.status;
        if (status != null) {
            statement.a(6, status.intValue());
        }
        statement.a(7, dataResponse.validUntil);
    }

    /**
     * Columns are read in createTable order. BUCKET and STATUS may be NULL and map to null; the
     * others are taken as stored.
     */
    @Override
    public final Object b(Cursor cursor) {
        return new DataResponse(cursor.isNull(0) ? null : cursor.getString(0),
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.isNull(4) ? null : cursor.getString(4),
                cursor.isNull(5) ? null : cursor.getInt(5),
                cursor.getLong(6));
    }


    public DataResponseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db) {
        db.a("CREATE TABLE " + ""
                + "\"DATA_RESPONSE\" (" +
                "\"CACHE_KEY\" TEXT PRIMARY KEY NOT NULL ," +
                // 0: cacheKey
                "\"SERIAL\" TEXT NOT NULL ," +
                // 1: serial
                "\"BODY_CONTENT_TYPE\" TEXT NOT NULL ," +
                // 2: bodyContentType
                "\"DATA_URL\" TEXT NOT NULL ," +
                // 3: dataUrl
                "\"BUCKET\" TEXT," +
                // 4: bucket
                "\"STATUS\" INTEGER," +
                // 5: status
                "\"VALID_UNTIL\" INTEGER NOT NULL );"); // 6: validUntil
    }

    public static void dropTable(Database db) {
        db.a("DROP TABLE IF EXISTS \"DATA_RESPONSE\"");
    }
}
