// Stand-in for greenDAO's Database: the generated DAOs call it under renamed members (a(String) for
// execSQL) that the served greenDAO lacks. Written from the DAOs' calls.
package org.greenrobot.greendao.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * An Android SQLite database as the DAOs see it.
 */
public class Database {

    private final SQLiteDatabase db;

    public Database(SQLiteDatabase db) {
        this.db = db;
    }

    /** Runs one SQL statement that returns nothing. */
    public void a(String sql) {
        db.execSQL(sql);
    }

    public SQLiteDatabase getSQLiteDatabase() {
        return db;
    }
}
