// Stand-in for greenDAO's AbstractDao: the generated DAOs use greenDAO under renamed members
// (a(..), b(..)) that the served greenDAO lacks. Written from the DAOs and the cache code.
package org.greenrobot.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the DAOs: reads and writes entities of one table on Android's SQLite. Column 0 is the key.
 */
public abstract class AbstractDao<T, K> {

    protected final DaoConfig config;
    protected final SQLiteDatabase db;
    protected final AbstractDaoSession session;

    public AbstractDao(DaoConfig config, AbstractDaoSession daoSession) {
        this.config = config;
        this.db = config.database.getSQLiteDatabase();
        this.session = daoSession;
    }

    /** Reads the key from column 0 of the cursor's row. */
    public abstract K a(Cursor cursor);

    /** Returns the entity's key. */
    public abstract K a(T entity);

    /** Updates the entity's key after an insert and returns it. */
    protected abstract K a(T entity, long rowId);

    /** Binds the entity's fields to the statement's parameters, in column order. */
    protected abstract void a(SQLiteStatement statement, T entity);

    /** Binds the entity's fields to the statement's parameters, in column order. */
    protected abstract void a(DatabaseStatement statement, T entity);

    /** Reads the entity from the cursor's row. */
    public abstract T b(Cursor cursor);

    /**
     * Stores the entity, replacing a row with the same key or unique index values; returns the row id.
     */
    public long insertOrReplace(T entity) {
        return insert("INSERT OR REPLACE INTO ", entity);
    }

    /**
     * Stores the entity as a new row; a row with the same key or unique index values makes it throw
     * SQLiteConstraintException.
     */
    public long insert(T entity) {
        return insert("INSERT INTO ", entity);
    }

    private long insert(String verb, T entity) {
        StringBuilder sql = new StringBuilder(verb).append('"').append(config.tablename)
                .append("\" VALUES (");
        for (int i = 0; i < config.allColumns.length; i++) {
            sql.append(i == 0 ? "?" : ",?");
        }
        try (SQLiteStatement statement = db.compileStatement(sql.append(')').toString())) {
            a(statement, entity);
            long rowId = statement.executeInsert();
            a(entity, rowId);
            return rowId;
        }
    }

    /** The entity stored under the key, or null. */
    public T load(K key) {
        if (key == null) {
            return null;
        }
        List<T> list = queryRaw("WHERE \"" + config.pkColumn + "\" = ?", key.toString());
        return list.isEmpty() ? null : list.get(0);
    }

    public List<T> loadAll() {
        return queryRaw("");
    }

    /**
     * The entities matching where, the SQL after the FROM clause; its values come as ? parameters.
     */
    public List<T> queryRaw(String where, String... args) {
        List<T> list = new ArrayList<>();
        String sql = "SELECT * FROM \"" + config.tablename + "\" " + where;
        try (Cursor cursor = db.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                list.add(b(cursor));
            }
        }
        return list;
    }

    public void deleteByKey(K key) {
        db.delete("\"" + config.tablename + "\"", "\"" + config.pkColumn + "\" = ?",
                new String[] {String.valueOf(key)});
    }

    public void deleteAll() {
        db.delete("\"" + config.tablename + "\"", null, null);
    }
}
