/*
 * Maps Variable objects to rows of the VARIABLE table for greenDAO's AbstractDao, keyed by a Long
 * id stored in the _id INTEGER PRIMARY KEY column. An entity inserted with a null id gets the row
 * id that SQLite assigns, and updateKeyAfterInsert copies that id back into the entity.
 * createTable adds a unique index over name and context, so a given pair of name and context can
 * be stored only once.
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
 * DAO for table VARIABLE.
 */
public class VariableDao extends AbstractDao {

    public static final String TABLENAME = "VARIABLE";

    /**
     * The columns of table VARIABLE, in createTable order.
     */
    public static class Properties {
        /**
         * _id is SQLite's rowid alias, so the key equals the row id that an insert reports.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Value = new Property(1, String.class, "value", false, "VALUE");
        public static final Property Name = new Property(2, String.class, "name", false, "NAME");
        public static final Property Context =
                new Property(3, String.class, "context", false, "CONTEXT");
    }

    @Override
    public final Object readKey(Cursor cursor, int offset) {
        // Returns the key column at offset as a long, or null for SQL NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public final Object getKey(Object entity) {
        Variable variable = (Variable) entity;
        // A null entity gives a null key.
        return variable != null ? variable.id : null;
    }

    @Override
    protected final Object updateKeyAfterInsert(Object entity, long rowId) {
        Variable variable = (Variable) entity;
        // Sets the entity's id to the new row id and returns it; an insert that lands at row 7
        // leaves id equal to 7.
        variable.id = rowId;
        return rowId;
    }

    @Override
    protected final void bindValues(SQLiteStatement statement, Object entity) {
        Variable variable = (Variable) entity;
        // Clearing first makes a null id bind as NULL rather than keep an earlier entity's id.
        statement.clearBindings();

        Long id = variable.id;
        // Leaving parameter 1 NULL lets SQLite pick the row id on insert.
        if (id != null) {
            statement.bindLong(1, id);
        }
        // value, name and context are bound unchecked, so each must be non-null before a write.
        statement.bindString(2, variable.value);
        statement.bindString(3, variable.name);
        statement.bindString(4, variable.context);
    }

    @Override
    protected final void bindValues(DatabaseStatement statement, Object entity) {
        Variable variable = (Variable) entity;
        statement.clearBindings();

        Long id = variable.id;
        if (id != null) {
            statement.bindLong(1, id);
        }
        statement.bindString(2, variable.value);
        statement.bindString(3, variable.name);
        statement.bindString(4, variable.context);
    }

    @Override
    public final Object readEntity(Cursor cursor, int offset) {
        // Reads four columns from offset; only the id is null-checked, matching the NOT NULL text
        // columns.
        return new Variable(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.getString(offset + 1),
                cursor.getString(offset + 2),
                cursor.getString(offset + 3));
    }

    @Override
    protected final void readEntity(Cursor cursor, Object entity, int offset) {
        Variable variable = (Variable) entity;
        variable.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        variable.value = cursor.getString(offset + 1);
        variable.name = cursor.getString(offset + 2);
        variable.context = cursor.getString(offset + 3);
    }

    @Override
    protected final boolean hasKey(Object entity) {
        // An entity counts as keyed only once its id is non-null, for example after an insert.
        return ((Variable) entity).id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }


    public VariableDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * The table must be created before the index statement that names it.
     */
    public static void createTable(Database db) {
        db.execSQL("CREATE TABLE " + ""
                + "\"VARIABLE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"VALUE\" TEXT NOT NULL ," + // 1: value
                "\"NAME\" TEXT NOT NULL ," + // 2: name
                "\"CONTEXT\" TEXT NOT NULL );"); // 3: context
        // Inserting a row whose NAME and CONTEXT equal those of an existing row fails on this
        // constraint.
        db.execSQL("CREATE UNIQUE INDEX " + ""
                + "IDX_VARIABLE_NAME_CONTEXT ON VARIABLE (\"NAME\",\"CONTEXT\");");
    }
}
