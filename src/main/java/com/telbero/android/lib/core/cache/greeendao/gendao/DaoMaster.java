/*
 * Opens the named SQLite file through an SQLiteOpenHelper at schema version 1 and wraps the
 * writable database for greenDAO. When the file is new, onCreate creates the seven cache tables.
 * Every session from newSession runs on this one database.
 */
package com.telbero.android.lib.core.cache.greeendao.gendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;

/**
 * Opens the cache database file, creating every table when the file is new, and makes sessions on it.
 */
public class DaoMaster {

    /**
     * Raising this version makes the helper call onUpgrade, which does nothing, so existing files
     * would get no new or changed tables.
     */
    private static final int SCHEMA_VERSION = 1;
    private final Database database;

    public DaoMaster(Context context, String name) {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, name, null, SCHEMA_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                Database database = new StandardDatabase(db);
                BootAppDao.createTable(database);
                DataResponseDao.createTable(database);
                PageDao.createTable(database);
                ResourceDao.createTable(database);
                StringResourceDao.createTable(database);
                VariableDao.createTable(database);
                WebStorageDao.createTable(database);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // only one schema version exists
            }
        };
        // getWritableDatabase opens the file, and runs onCreate if the file is new, inside this
        // constructor on the calling thread.
        database = new StandardDatabase(helper.getWritableDatabase());
    }

    public DaoSession newSession() {
        return new DaoSession(database);
    }
}
