/*
 * Maps StringResource objects to rows of the STRING_RESOURCE table for greenDAO's AbstractDao.
 * Unlike the tables keyed by text, the key here is a Long id held in the _id column. That column
 * is an INTEGER PRIMARY KEY, which SQLite fills when it is left NULL, and updateKeyAfterInsert
 * copies that row id back into the entity. createTable also adds a unique index on stringId and
 * localization, so each pair can occupy only one row.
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
 * DAO for table STRING_RESOURCE.
 */
public class StringResourceDao extends AbstractDao {

    public static final String TABLENAME = "STRING_RESOURCE";

    /**
     * The columns of table STRING_RESOURCE, in createTable order.
     */
    public static class Properties {
        /**
         * Declaring _id as INTEGER PRIMARY KEY makes it SQLite's rowid, which is why the row id
         * returned by an insert is the key.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Value = new Property(1, String.class, "value", false, "VALUE");
        public static final Property StringId =
                new Property(2, String.class, "stringId", false, "STRING_ID");
        public static final Property Localization =
                new Property(3, String.class, "localization", false, "LOCALIZATION");
    }

    @Override
    public final Object readKey(Cursor cursor, int offset) {
        // Reads the key as a long, or null when the column is SQL NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public final Object getKey(Object entity) {
        StringResource stringResource = (StringResource) entity;
        // A null entity yields a null key.
        return stringResource != null ? stringResource.id : null;
    }

    @Override
    protected final Object updateKeyAfterInsert(Object entity, long rowId) {
        StringResource stringResource = (StringResource) entity;
        // Writes the new row id into the entity so that later updates and deletes find the row; an
        // entity inserted with a null id that gets row id 12 leaves id set to 12 and returns 12.
        stringResource.id = rowId;
        return rowId;
    }

    @Override
    protected final void bindValues(SQLiteStatement statement, Object entity) {
        StringResource stringResource = (StringResource) entity;
        // Clearing first makes a null id bind as NULL instead of an id left from a previous
        // entity.
        statement.clearBindings();

        Long id = stringResource.id;
        // A null id leaves parameter 1 NULL, so SQLite assigns the next row id on insert.
        if (id != null) {
            statement.bindLong(1, id);
        }
        // value, stringId and localization are bound unchecked, so all three must be non-null;
        // their columns are NOT NULL.
        statement.bindString(2, stringResource.value);
        statement.bindString(3, stringResource.stringId);
        statement.bindString(4, stringResource.localization);
    }

    @Override
    protected final void bindValues(DatabaseStatement statement, Object entity) {
        StringResource stringResource = (StringResource) entity;
        statement.clearBindings();

        Long id = stringResource.id;
        if (id != null) {
            statement.bindLong(1, id);
        }
        statement.bindString(2, stringResource.value);
        statement.bindString(3, stringResource.stringId);
        statement.bindString(4, stringResource.localization);
    }

    @Override
    public final Object readEntity(Cursor cursor, int offset) {
        // Builds the entity from four columns starting at offset; only the id column can come back
        // null.
        return new StringResource(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.getString(offset + 1),
                cursor.getString(offset + 2),
                cursor.getString(offset + 3));
    }

    @Override
    protected final void readEntity(Cursor cursor, Object entity, int offset) {
        StringResource stringResource = (StringResource) entity;
        stringResource.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        stringResource.value = cursor.getString(offset + 1);
        stringResource.stringId = cursor.getString(offset + 2);
        stringResource.localization = cursor.getString(offset + 3);
    }

    @Override
    protected final boolean hasKey(Object entity) {
        // A fresh entity whose id is still null reports no key until an insert assigns one.
        return ((StringResource) entity).id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }


    public StringResourceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db) {
        // The index statement must run after the table statement, because it refers to
        // STRING_RESOURCE.
        db.execSQL("CREATE TABLE " + ""
                + "\"STRING_RESOURCE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                // 0: id
                "\"VALUE\" TEXT NOT NULL ," + // 1: value
                "\"STRING_ID\" TEXT NOT NULL ," + // 2: stringId
                "\"LOCALIZATION\" TEXT NOT NULL );"); // 3: localization
        // A second row with the same STRING_ID and LOCALIZATION as an existing one fails this
        // constraint, while rows that differ in either column are allowed.
        db.execSQL("CREATE UNIQUE INDEX " + ""
                + "IDX_STRING_RESOURCE_STRING_ID_LOCALIZATION ON STRING_RESOURCE"
                + " (\"STRING_ID\",\"LOCALIZATION\");");
    }

    public static void dropTable(Database db) {
        // In SQLite, dropping the table also removes its unique index.
        db.execSQL("DROP TABLE IF EXISTS \"STRING_RESOURCE\"");
    }
}
