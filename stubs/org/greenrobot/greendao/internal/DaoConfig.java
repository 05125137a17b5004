// Stand-in for greenDAO's DaoConfig: the generated DAOs take it in their constructors, and they use
// greenDAO under renamed members that the served greenDAO lacks. Written from the DAOs' callers.
package org.greenrobot.greendao.internal;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

/**
 * What a DAO knows of its table: the database, the name (the DAO's TABLENAME) and the columns. The
 * table must exist when the config is made.
 */
public final class DaoConfig {

    public final Database database;
    public final String tablename;
    public final String[] allColumns;
    public final String pkColumn;

    public DaoConfig(Database database, Class<? extends AbstractDao> daoClass) {
        this.database = database;
        try {
            this.tablename = (String) daoClass.getField("TABLENAME").get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(daoClass + " has no TABLENAME", e);
        }
        String sql = "SELECT * FROM \"" + tablename + "\" LIMIT 0";
        try (Cursor cursor = database.getSQLiteDatabase().rawQuery(sql, null)) {
            this.allColumns = cursor.getColumnNames();
        }
        this.pkColumn = allColumns[0];
    }
}
