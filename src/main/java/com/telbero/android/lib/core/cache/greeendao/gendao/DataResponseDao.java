/*
 * Converts DataResponse objects to and from rows of the DATA_RESPONSE table for greenDAO's
 * AbstractDao, with a caller-supplied text cacheKey as the primary key. Four places follow one
 * column order: the seven Properties ordinals, bind indexes 1 to 7 in both bindValues overloads,
 * cursor offsets 0 to 6 in both readEntity methods, and the column list in createTable. A column
 * that is added or moved must be changed in each of them. Only bucket and status may be NULL;
 * serial, bodyContentType, dataUrl and validUntil are bound and read without null checks.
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
 * DAO for table DATA_RESPONSE.
 */
public class DataResponseDao extends AbstractDao {

    public static final String TABLENAME = "DATA_RESPONSE";

    /**
     * The columns of table DATA_RESPONSE, in createTable order.
     */
    public static class Properties {
        public static final Property CacheKey =
                new Property(0, String.class, "cacheKey", true, "CACHE_KEY");
        public static final Property Serial =
                new Property(1, String.class, "serial", false, "SERIAL");
        public static final Property BodyContentType =
                new Property(2, String.class, "bodyContentType", false, "BODY_CONTENT_TYPE");
        public static final Property DataUrl =
                new Property(3, String.class, "dataUrl", false, "DATA_URL");
        public static final Property Bucket =
                new Property(4, String.class, "bucket", false, "BUCKET");
        /**
         * Status is a boxed Integer so that a missing status can be stored as NULL; ValidUntil is
         * a primitive long and therefore always has a value.
         */
        public static final Property Status =
                new Property(5, Integer.class, "status", false, "STATUS");
        public static final Property ValidUntil =
                new Property(6, long.class, "validUntil", false, "VALID_UNTIL");
    }

    @Override
    public final Object readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset and returns null for SQL NULL, so the key is known
        // without building an entity.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public final Object getKey(Object entity) {
        DataResponse dataResponse = (DataResponse) entity;
        // A null entity gives a null key instead of throwing.
        return dataResponse != null ? dataResponse.cacheKey : null;
    }

    @Override
    protected final Object updateKeyAfterInsert(Object entity, long rowId) {
        // the cache key is the primary key, the row id is not used
        return ((DataResponse) entity).cacheKey;
    }

    @Override
    protected final void bindValues(SQLiteStatement statement, Object entity) {
        DataResponse dataResponse = (DataResponse) entity;
        // Clearing first makes a null bucket or status bind as NULL rather than reuse a value left
        // from an earlier entity on this statement.
        statement.clearBindings();

        String cacheKey = dataResponse.cacheKey;
        // A null cacheKey leaves parameter 1 NULL, which the NOT NULL primary key rejects on
        // insert.
        if (cacheKey != null) {
            statement.bindString(1, cacheKey);
        }
        // serial, bodyContentType and dataUrl are bound unchecked, so each must be non-null before
        // the entity is written; their columns are NOT NULL too.
        statement.bindString(2, dataResponse.serial);
        statement.bindString(3, dataResponse.bodyContentType);
        statement.bindString(4, dataResponse.dataUrl);

        String bucket = dataResponse.bucket;
        if (bucket != null) {
            statement.bindString(5, bucket);
        }

        Integer status = dataResponse.status;
        if (status != null) {
            // The Integer is unboxed and bound as a long, so a status of 200 binds as 200; a null
            // status leaves parameter 6 NULL.
            statement.bindLong(6, status.intValue());
        }
        // validUntil is a primitive long, so it is always bound, zero included.
        statement.bindLong(7, dataResponse.validUntil);
    }

    @Override
    protected final void bindValues(DatabaseStatement statement, Object entity) {
        DataResponse dataResponse = (DataResponse) entity;
        statement.clearBindings();

        String cacheKey = dataResponse.cacheKey;
        if (cacheKey != null) {
            statement.bindString(1, cacheKey);
        }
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

    @Override
    public final Object readEntity(Cursor cursor, int offset) {
        // Column offset+5 is checked for NULL before getInt, so an empty STATUS comes back as null
        // rather than 0.
        return new DataResponse(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.getString(offset + 1),
                cursor.getString(offset + 2),
                cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5),
                cursor.getLong(offset + 6));
    }

    @Override
    protected final void readEntity(Cursor cursor, Object entity, int offset) {
        DataResponse dataResponse = (DataResponse) entity;
        dataResponse.cacheKey = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        dataResponse.serial = cursor.getString(offset + 1);
        dataResponse.bodyContentType = cursor.getString(offset + 2);
        dataResponse.dataUrl = cursor.getString(offset + 3);
        dataResponse.bucket = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        dataResponse.status = cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5);
        dataResponse.validUntil = cursor.getLong(offset + 6);
    }

    @Override
    protected final boolean hasKey(Object entity) {
        // The entity counts as keyed only when cacheKey is non-null.
        return ((DataResponse) entity).cacheKey != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base class treat these entities as changeable in place, as the three-argument
        // readEntity requires.
        return true;
    }


    public DataResponseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Plain CREATE TABLE without IF NOT EXISTS, so running it when DATA_RESPONSE already exists
     * makes execSQL fail. The column order here fixes the indexes used by bindValues and
     * readEntity.
     */
    public static void createTable(Database db) {
        db.execSQL("CREATE TABLE " + ""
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
        // IF EXISTS makes the drop harmless when the table was never created.
        db.execSQL("DROP TABLE IF EXISTS \"DATA_RESPONSE\"");
    }
}
