package com.telbero.android.lib.core.cache.greeendao.gendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table PAGE.
 */
public class PageDao extends AbstractDao {

    public static final String TABLENAME = "PAGE";

    @Override
    public final Object a(Cursor cursor) {
        return cursor.isNull(0) ? null : cursor.getString(0);
    }

    @Override
    public final Object a(Object entity) {
        Page page = (Page) entity;
        return page != null ? page.cacheKey : null;
    }

    @Override
    protected final Object a(Object entity, long rowId) {
        // the cache key is the primary key, the row id is not used
        return ((Page) entity).cacheKey;
    }

    /**
     * Parameter n fills column n-1 of createTable. Clearing first means a skipped bucket or
     * shadowed flag is stored as NULL rather than keeping an earlier row's value.
     */
    @Override
    protected final void a(SQLiteStatement statement, Object entity) {
        Page page = (Page) entity;
        statement.clearBindings();

        String cacheKey = page.cacheKey;
        if (cacheKey != null) {
            statement.bindString(1, cacheKey);
        }
        // baseUrl and dataUrl must be non-null, because bindString rejects null and both columns
        // are NOT NULL.
        statement.bindString(2, page.baseUrl);
        statement.bindString(3, page.dataUrl);

        String bucket = page.bucket;
        if (bucket != null) {
            statement.bindString(4, bucket);
        }
        statement.bindLong(5, page.validUntil);

        // The Boolean is stored as 1 or 0. A null leaves the column NULL, so all three states
        // survive a round trip.
        Boolean shadowed = page.shadowed;
        if (shadowed != null) {
            statement.bindLong(6, shadowed ? 1L : 0L);
        }
    }

    /**
     * Must keep the same parameter order and null handling as the SQLiteStatement variant.
     */
    @Override
    protected final void a(DatabaseStatement statement, Object entity) {
        Page page = (Page) entity;
        statement.c();

        String cacheKey = page.cacheKey;
        if (cacheKey != null) {
            statement.a(1, cacheKey);
        }
        statement.a(2, page.baseUrl);
        statement.a(3, page.dataUrl);

        String bucket = page.bucket;
        if (bucket != null) {
            statement.a(4, bucket);
        }
        statement.a(5, page.validUntil);

        Boolean shadowed = page.shadowed;
        if (shadowed != null) {
            statement.a(6, shadowed ? 1L : 0L);
        }
    }

    /**
     * SHADOWED reads back as true for any nonzero value, so a stored 2 gives true. NULL gives
     * null.
     */
    @Override
    public final Object b(Cursor cursor) {
        return new Page(cursor.isNull(0) ? null : cursor.getString(0),
                cursor.getString(1),
                cursor.getString(2),
                cursor.isNull(3) ? null : cursor.getString(3),
                cursor.getLong(4),
                cursor.isNull(5) ? null : cursor.getShort(5) != 0);
    }


    public PageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db) {
        db.a("CREATE TABLE " + ""
                + "\"PAGE\" (" +
                "\"CACHE_KEY\" TEXT PRIMARY KEY NOT NULL ," +
                // 0: cacheKey
                "\"BASE_URL\" TEXT NOT NULL ," +
                // 1: baseUrl
                "\"DATA_URL\" TEXT NOT NULL ," +
                // 2: dataUrl
                "\"BUCKET\" TEXT," +
                // 3: bucket
                "\"VALID_UNTIL\" INTEGER NOT NULL ," +
                // 4: validUntil
                "\"SHADOWED\" INTEGER);"); // 5: shadowed
    }

    public static void dropTable(Database db) {
        db.a("DROP TABLE IF EXISTS \"PAGE\"");
    }
}
