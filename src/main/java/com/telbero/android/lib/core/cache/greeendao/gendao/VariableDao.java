package com.telbero.android.lib.core.cache.greeendao.gendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table VARIABLE.
 */
public class VariableDao extends AbstractDao {

    public static final String TABLENAME = "VARIABLE";

    @Override
    public final Object a(Cursor cursor) {
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }

    @Override
    public final Object a(Object entity) {
        Variable variable = (Variable) entity;
        return variable != null ? variable.id : null;
    }

    /**
     * Copies the SQLite-assigned rowid into the entity's id after an insert. Because _id is an
     * INTEGER PRIMARY KEY, the two are the same value.
     */
    @Override
    protected final Object a(Object entity, long rowId) {
        Variable variable = (Variable) entity;
        variable.id = rowId;
        return rowId;
    }

    @Override
    protected final void a(SQLiteStatement statement, Object entity) {
        Variable variable = (Variable) entity;
        statement.clearBindings();

        // A null id stays unbound, which lets SQLite pick the rowid.
        Long id = variable.id;
        if (id != null) {
            statement.bindLong(1, id);
        }
        statement.bindString(2, variable.value);
        statement.bindString(3, variable.name);
        statement.bindString(4, variable.context);
    }

    @Override
    protected final void a(DatabaseStatement statement, Object entity) {
        Variable variable = (Variable) entity;
        statement.c();

        Long id = variable.id;
        if (id != null) {
            statement.a(1, id);
        }
        statement.a(2, variable.value);
        statement.a(3, variable.name);
        statement.a(4, variable.context);
    }

    /**
     * Column order follows createTable. Only _id may be NULL.
     */
    @Override
    public final Object b(Cursor cursor) {
        return new Variable(cursor.isNull(0) ? null : cursor.getLong(0),
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3));
    }


    public VariableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db) {
        db.a("CREATE TABLE " + ""
                + "\"VARIABLE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"VALUE\" TEXT NOT NULL ," + // 1: value
                "\"NAME\" TEXT NOT NULL ," + // 2: name
                "\"CONTEXT\" TEXT NOT NULL );"); // 3: context
        // A name may appear only once per context. A second insert of the same NAME and CONTEXT
        // pair fails on this unique index.
        db.a("CREATE UNIQUE INDEX " + ""
                + "IDX_VARIABLE_NAME_CONTEXT ON VARIABLE (\"NAME\",\"CONTEXT\");");
    }
}
