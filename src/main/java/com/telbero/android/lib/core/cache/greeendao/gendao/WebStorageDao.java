package com.telbero.android.lib.core.cache.greeendao.gendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table WEB_STORAGE.
 */
public class WebStorageDao extends AbstractDao {

    public static final String TABLENAME = "WEB_STORAGE";

    @Override
    public final Object a(Cursor cursor) {
        return cursor.isNull(0) ? null : cursor.getString(0);
    }

    @Override
    public final Object a(Object entity) {
        WebStorage webStorage = (WebStorage) entity;
        return webStorage != null ? webStorage.cacheKey : null;
    }

    @Override
    protected final Object a(Object entity, long rowId) {
        // the cache key is the primary key, the row id is not used
        return ((WebStorage) entity).cacheKey;
    }

    /**
     * Parameter n fills column n-1 of createTable. Clearing first means an unbound cache key goes
     * in as NULL, which the NOT NULL primary key rejects, rather than keeping an earlier row's
     * key.
     */
    @Override
    protected final void a(SQLiteStatement statement, Object entity) {
        WebStorage webStorage = (WebStorage) entity;
        statement.clearBindings();

        String cacheKey = webStorage.cacheKey;
        if (cacheKey != null) {
            statement.bindString(1, cacheKey);
        }
        // value must be non-null, because bindString rejects null and the column is NOT NULL.
        statement.bindString(2, webStorage.value);
        // created and validUntil are stored as INTEGER and read back with getLong.
        statement.bindLong(3, webStorage.created);
        statement.bindLong(4, webStorage.validUntil);
    }

    /**
     * Uses the same parameter order as the SQLiteStatement variant.
     */
    @Override
    protected final void a(DatabaseStatement statement, Object entity) {
        WebStorage webStorage = (WebStorage) entity;
        statement.c();

        String cacheKey = webStorage.cacheKey;
        if (cacheKey != null) {
            statement.a(1, cacheKey);
        }
        statement.a(2, webStorage.value);
        statement.a(3, webStorage.created);
        statement.a(4, webStorage.validUntil);
    }

    /**
     * Only the key column is null-checked. The other three columns are NOT NULL in createTable.
     */
    @Override
    public final Object b(Cursor cursor) {
        return new WebStorage(cursor.isNull(0) ? null : cursor.getString(0),
                cursor.getString(1),
                cursor.getLong(2),
                cursor.getLong(3));
    }


    public WebStorageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db) {
        db.a("CREATE TABLE " + ""
                + "\"WEB_STORAGE\" (" +
                "\"CACHE_KEY\" TEXT PRIMARY KEY NOT NULL ," +
                // 0: cacheKey
                "\"VALUE\" TEXT NOT NULL ," + // 1: value
                "\"CREATED\" INTEGER NOT NULL ," +
                // 2: created
                "\"VALID_UNTIL\" INTEGER NOT NULL );"); // 3: validUntil
    }

    public static void dropTable(Database db) {
        db.a("DROP TABLE IF EXISTS \"WEB_STORAGE\"");
    }
}
