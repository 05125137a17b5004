/*
 * Maps BootApp objects to rows of the BOOT_APP table and back for greenDAO's AbstractDao. The key
 * is a text cacheKey that the caller supplies, not one the database produces. bindValues writes
 * the three fields to bind indexes 1 to 3, and readEntity reads them from cursor columns offset to
 * offset+2. createTable declares the columns in that same order, so a change to one of these
 * methods must be made in all of them. updateKeyAfterInsert simply hands back the entity's own
 * cacheKey.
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
 * DAO for table BOOT_APP.
 */
public class BootAppDao extends AbstractDao {

    public static final String TABLENAME = "BOOT_APP";

    /**
     * The columns of table BOOT_APP, in createTable order.
     */
    public static class Properties {
        /**
         * Ordinal 0 ties this column to bind index 1 and cursor column offset+0, and the true flag
         * marks it as the primary key.
         */
        public static final Property CacheKey =
                new Property(0, String.class, "cacheKey", true, "CACHE_KEY");
        public static final Property Identifier =
                new Property(1, String.class, "identifier", false, "IDENTIFIER");
        public static final Property CommandCollectionString =
                new Property(2, String.class, "commandCollectionString", false, "COMMAND_COLLECTION_STRING");
    }

    @Override
    public final Object readKey(Cursor cursor, int offset) {
        // Reads only the key column of the row that starts at offset, and gives null when that
        // column holds SQL NULL; with offset 5 it reads column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public final Object getKey(Object entity) {
        BootApp bootApp = (BootApp) entity;
        // A null entity yields a null key rather than an exception.
        return bootApp != null ? bootApp.cacheKey : null;
    }

    @Override
    protected final Object updateKeyAfterInsert(Object entity, long rowId) {
        // the cache key is the primary key, the row id is not used
        return ((BootApp) entity).cacheKey;
    }

    @Override
    protected final void bindValues(SQLiteStatement statement, Object entity) {
        BootApp bootApp = (BootApp) entity;
        // Every parameter is reset to NULL first, so a skipped nullable field is stored as NULL
        // instead of keeping a value bound for an earlier entity on the same statement.
        statement.clearBindings();

        String cacheKey = bootApp.cacheKey;
        // A null cacheKey leaves parameter 1 NULL, which the NOT NULL primary key rejects on
        // insert.
        if (cacheKey != null) {
            statement.bindString(1, cacheKey);
        }

        String identifier = bootApp.identifier;
        if (identifier != null) {
            statement.bindString(2, identifier);
        }
        // Bound without a null check, so commandCollectionString must be set before the entity is
        // written; its column is NOT NULL as well.
        statement.bindString(3, bootApp.commandCollectionString);
    }

    @Override
    protected final void bindValues(DatabaseStatement statement, Object entity) {
        BootApp bootApp = (BootApp) entity;
        statement.clearBindings();

        String cacheKey = bootApp.cacheKey;
        if (cacheKey != null) {
            statement.bindString(1, cacheKey);
        }

        String identifier = bootApp.identifier;
        if (identifier != null) {
            statement.bindString(2, identifier);
        }
        statement.bindString(3, bootApp.commandCollectionString);
    }

    @Override
    public final Object readEntity(Cursor cursor, int offset) {
        // Builds a new entity from three consecutive columns starting at offset; only the last
        // column is read without a null check, which matches its NOT NULL declaration.
        return new BootApp(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.getString(offset + 2));
    }

    @Override
    protected final void readEntity(Cursor cursor, Object entity, int offset) {
        BootApp bootApp = (BootApp) entity;
        bootApp.cacheKey = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        bootApp.identifier = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        bootApp.commandCollectionString = cursor.getString(offset + 2);
    }

    @Override
    protected final boolean hasKey(Object entity) {
        // An entity whose cacheKey is null counts as having no key.
        return ((BootApp) entity).cacheKey != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that entities of this type can be changed in place, as the
        // three-argument readEntity does.
        return true;
    }


    public BootAppDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * This column order fixes the cursor indexes in readEntity and the bind indexes above.
     */
    public static void createTable(Database db) {
        db.execSQL("CREATE TABLE " + ""
                + "\"BOOT_APP\" (" +
                "\"CACHE_KEY\" TEXT PRIMARY KEY NOT NULL ," +
                // 0: cacheKey
                "\"IDENTIFIER\" TEXT," +
                // 1: identifier
                "\"COMMAND_COLLECTION_STRING\" TEXT NOT NULL );"); // 2: commandCollectionString
    }

    /**
     * IF EXISTS turns the drop into a no-op when the table is absent.
     */
    public static void dropTable(Database db) {
        db.execSQL("DROP TABLE IF EXISTS \"BOOT_APP\"");
    }
}
