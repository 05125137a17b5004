/*
 * Converts WebStorage objects to and from rows of the WEB_STORAGE table for greenDAO's
 * AbstractDao, keyed by a caller-supplied text cacheKey. Each entity holds a string value and two
 * long fields, created and validUntil, and all four columns are NOT NULL. Both bindValues
 * overloads, both readEntity methods and createTable use one column order, so a change to one must
 * be mirrored in the others.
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
 * DAO for table WEB_STORAGE.
 */
public class WebStorageDao extends AbstractDao {

    public static final String TABLENAME = "WEB_STORAGE";

    /**
     * The columns of table WEB_STORAGE, in createTable order.
     */
    public static class Properties {
        public static final Property CacheKey =
                new Property(0, String.class, "cacheKey", true, "CACHE_KEY");
        public static final Property Value = new Property(1, String.class, "value", false, "VALUE");
        /**
         * Created and ValidUntil are primitive longs, so both are always bound and read, and
         * neither can be null.
         */
        public static final Property Created =
                new Property(2, long.class, "created", false, "CREATED");
        public static final Property ValidUntil =
                new Property(3, long.class, "validUntil", false, "VALID_UNTIL");
    }

    @Override
    public final Object readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, giving null for SQL NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public final Object getKey(Object entity) {
        WebStorage webStorage = (WebStorage) entity;
        // A null entity yields a null key.
        return webStorage != null ? webStorage.cacheKey : null;
    }

    @Override
    protected final Object updateKeyAfterInsert(Object entity, long rowId) {
        // the cache key is the primary key, the row id is not used
        return ((WebStorage) entity).cacheKey;
    }

    @Override
    protected final void bindValues(SQLiteStatement statement, Object entity) {
        WebStorage webStorage = (WebStorage) entity;
        // Resets every parameter to NULL so that a null cacheKey cannot pick up a key bound
        // earlier on the same statement.
        statement.clearBindings();

        String cacheKey = webStorage.cacheKey;
        // A null cacheKey leaves parameter 1 NULL, which the NOT NULL primary key rejects on
        // insert.
        if (cacheKey != null) {
            statement.bindString(1, cacheKey);
        }
        // value is bound without a null check, so it must be set before the entity is written.
        statement.bindString(2, webStorage.value);
        statement.bindLong(3, webStorage.created);
        statement.bindLong(4, webStorage.validUntil);
    }

    @Override
    protected final void bindValues(DatabaseStatement statement, Object entity) {
        WebStorage webStorage = (WebStorage) entity;
        statement.clearBindings();

        String cacheKey = webStorage.cacheKey;
        if (cacheKey != null) {
            statement.bindString(1, cacheKey);
        }
        statement.bindString(2, webStorage.value);
        statement.bindLong(3, webStorage.created);
        statement.bindLong(4, webStorage.validUntil);
    }

    @Override
    public final Object readEntity(Cursor cursor, int offset) {
        // Builds a new entity from four consecutive columns starting at offset; with offset 2,
        // created comes from column 4 and validUntil from column 5.
        return new WebStorage(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.getString(offset + 1),
                cursor.getLong(offset + 2),
                cursor.getLong(offset + 3));
    }

    @Override
    protected final void readEntity(Cursor cursor, Object entity, int offset) {
        WebStorage webStorage = (WebStorage) entity;
        webStorage.cacheKey = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        webStorage.value = cursor.getString(offset + 1);
        webStorage.created = cursor.getLong(offset + 2);
        webStorage.validUntil = cursor.getLong(offset + 3);
    }

    @Override
    protected final boolean hasKey(Object entity) {
        // The entity has a key only when cacheKey is non-null.
        return ((WebStorage) entity).cacheKey != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base class change these entities in place, as the three-argument readEntity
        // does.
        return true;
    }


    public WebStorageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db) {
        // Fails if WEB_STORAGE already exists, since the statement has no IF NOT EXISTS; the
        // column order fixes the indexes used above.
        db.execSQL("CREATE TABLE " + ""
                + "\"WEB_STORAGE\" (" +
                "\"CACHE_KEY\" TEXT PRIMARY KEY NOT NULL ," +
                // 0: cacheKey
                "\"VALUE\" TEXT NOT NULL ," + // 1: value
                "\"CREATED\" INTEGER NOT NULL ," +
                // 2: created
                "\"VALID_UNTIL\" INTEGER NOT NULL );"); // 3: validUntil
    }

    public static void dropTable(Database db) {
        // IF EXISTS makes the drop a no-op when the table is missing.
        db.execSQL("DROP TABLE IF EXISTS \"WEB_STORAGE\"");
    }
}
