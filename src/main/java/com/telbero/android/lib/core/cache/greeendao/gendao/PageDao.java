/*
 * Maps Page objects to rows of the PAGE table for greenDAO's AbstractDao. Rows are keyed by a text
 * cacheKey that the caller supplies rather than the database. Both bindValues overloads write six
 * parameters and both readEntity methods read six columns from offset, in the order that
 * createTable declares and the Properties ordinals record. The nullable Boolean shadowed is stored
 * as INTEGER 1 or 0, or as NULL when unset, and is read back into the same three states.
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
 * DAO for table PAGE.
 */
public class PageDao extends AbstractDao {

    public static final String TABLENAME = "PAGE";

    /**
     * The columns of table PAGE, in createTable order.
     */
    public static class Properties {
        public static final Property CacheKey =
                new Property(0, String.class, "cacheKey", true, "CACHE_KEY");
        public static final Property BaseUrl =
                new Property(1, String.class, "baseUrl", false, "BASE_URL");
        public static final Property DataUrl =
                new Property(2, String.class, "dataUrl", false, "DATA_URL");
        public static final Property Bucket =
                new Property(3, String.class, "bucket", false, "BUCKET");
        public static final Property ValidUntil =
                new Property(4, long.class, "validUntil", false, "VALID_UNTIL");
        /**
         * A boxed Boolean, so the column can hold a third, unset state as NULL.
         */
        public static final Property Shadowed =
                new Property(5, Boolean.class, "shadowed", false, "SHADOWED");
    }

    @Override
    public final Object readKey(Cursor cursor, int offset) {
        // Returns the key column at offset alone, or null when it is SQL NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public final Object getKey(Object entity) {
        Page page = (Page) entity;
        // A null entity gives a null key.
        return page != null ? page.cacheKey : null;
    }

    @Override
    protected final Object updateKeyAfterInsert(Object entity, long rowId) {
        // the cache key is the primary key, the row id is not used
        return ((Page) entity).cacheKey;
    }

    @Override
    protected final void bindValues(SQLiteStatement statement, Object entity) {
        Page page = (Page) entity;
        // Resetting the parameters to NULL makes a null bucket or shadowed store NULL instead of a
        // stale value from an earlier bind.
        statement.clearBindings();

        String cacheKey = page.cacheKey;
        if (cacheKey != null) {
            statement.bindString(1, cacheKey);
        }
        // baseUrl and dataUrl are bound unchecked, so both must be non-null before a write; their
        // columns are NOT NULL.
        statement.bindString(2, page.baseUrl);
        statement.bindString(3, page.dataUrl);

        String bucket = page.bucket;
        if (bucket != null) {
            statement.bindString(4, bucket);
        }
        // The primitive validUntil is always bound.
        statement.bindLong(5, page.validUntil);

        Boolean shadowed = page.shadowed;
        if (shadowed != null) {
            // true binds 1 and false binds 0; a null shadowed leaves parameter 6 NULL.
            statement.bindLong(6, shadowed ? 1L : 0L);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement statement, Object entity) {
        Page page = (Page) entity;
        statement.clearBindings();

        String cacheKey = page.cacheKey;
        if (cacheKey != null) {
            statement.bindString(1, cacheKey);
        }
        statement.bindString(2, page.baseUrl);
        statement.bindString(3, page.dataUrl);

        String bucket = page.bucket;
        if (bucket != null) {
            statement.bindString(4, bucket);
        }
        statement.bindLong(5, page.validUntil);

        Boolean shadowed = page.shadowed;
        if (shadowed != null) {
            statement.bindLong(6, shadowed ? 1L : 0L);
        }
    }

    @Override
    public final Object readEntity(Cursor cursor, int offset) {
        // Shadowed is decoded as getShort != 0, so a stored 1 gives true, 0 gives false and NULL
        // gives null, and any other nonzero value also reads as true.
        return new Page(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.getString(offset + 1),
                cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.getLong(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
    }

    @Override
    protected final void readEntity(Cursor cursor, Object entity, int offset) {
        Page page = (Page) entity;
        page.cacheKey = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        page.baseUrl = cursor.getString(offset + 1);
        page.dataUrl = cursor.getString(offset + 2);
        page.bucket = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        page.validUntil = cursor.getLong(offset + 4);
        page.shadowed = cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0;
    }

    @Override
    protected final boolean hasKey(Object entity) {
        // A null cacheKey means the entity has no key.
        return ((Page) entity).cacheKey != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports that entities of this type can be modified in place, which the three-argument
        // readEntity does.
        return true;
    }


    public PageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * SHADOWED is the one column besides BUCKET without NOT NULL, which is what lets shadowed
     * round-trip as null.
     */
    public static void createTable(Database db) {
        db.execSQL("CREATE TABLE " + ""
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
        // IF EXISTS makes this a no-op when PAGE is absent.
        db.execSQL("DROP TABLE IF EXISTS \"PAGE\"");
    }
}
