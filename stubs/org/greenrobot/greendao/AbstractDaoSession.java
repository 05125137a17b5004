// Stand-in for greenDAO's AbstractDaoSession: the generated DAOs use greenDAO under renamed members
// that the served greenDAO lacks, so its session base comes with them. Written from the DAOs' callers.
package org.greenrobot.greendao;

import org.greenrobot.greendao.database.Database;

/**
 * Base of the DaoSession: the database its DAOs work on.
 */
public abstract class AbstractDaoSession {

    private final Database database;

    public AbstractDaoSession(Database database) {
        this.database = database;
    }
}
