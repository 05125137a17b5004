package com.telbero.android.lib.core.cache.greeendao.gendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table STRING_RESOURCE.
 */
public class StringResourceDao extends AbstractDao {

    public static final String TABLENAME = "STRING_RESOURCE";

    /**
     * The key is the INTEGER _id column, returned as a Long. A NULL gives null.
     */
    @Override
    public final Object a(Cursor cursor) {
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }

    @Override
    public final Object a(Object entity) {
        StringResource stringResource = (StringResource) entity;
        return stringResource != null ? stringResource.id : null;
    }

    /**
     * After an insert the row id becomes the entity's id. Since _id is an INTEGER PRIMARY KEY, it
     * holds SQLite's rowid, so both values are the same.
     */
    @Override
    protected final Object a(Object entity, long rowId) {
        StringResource stringResource = (StringResource) entity;
        stringResource.id = rowId;
        return rowId;
    }

    @Override
    protected final void a(SQLiteStatement statement, Object entity) {
        StringResource stringResource = (StringResource) entity;
        statement.clearBindings();

        // A null id is left unbound, so SQLite assigns the rowid on insert.
        Long id = stringResource.id;
        if (id != null) {
            statement.bindLong(1, id);
        }
        statement.bindString(2, stringResource.value);
        statement.bindString(3, stringResource.stringId);
        statement.bindString(4, stringResource.localization);
    }

    @Override
    protected final void a(DatabaseStatement statement, Object entity) {
        StringResource stringResource = (StringResource) entity;
        statement.c();

        Long id = stringResource.id;
        if (id != null) {
            statement.a(1, id);
        }
        statement.a(2, stringResource.value);
        statement.a(3, stringResource.stringId);
        statement.a(4, stringResource.localization);
    }

    @Override
    public final Object b(Cursor cursor) {
        return new StringResource(cursor.isNull(0) ? null : cursor.getLong(0),
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3));
    }


    public StringResourceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db) {
        db.a("CREATE TABLE " + ""
                + "\"STRING_RESOURCE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," +
                // 0: id
                "\"VALUE\" TEXT NOT NULL ," + // 1: value
                "\"STRING_ID\" TEXT NOT NULL ," + // 2: stringId
                "\"LOCALIZATION\" TEXT NOT NULL );"); // 3: localization
        // A stringId may appear only once per localization. A second row with the same pair
        // violates the unique index, while one stringId under two localizations is allowed.
        db.a("CREATE UNIQUE INDEX " + ""
                + "IDX_STRING_RESOURCE_STRING_ID_LOCALIZATION ON STRING_RESOURCE"
                + " (\"STRING_ID\",\"LOCALIZATION\");");
    }

    public static void dropTable(Database db) {
        db.a("DROP TABLE IF EXISTS \"STRING_RESOURCE\"");
    }
}
