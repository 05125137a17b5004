/*
 * Groups one DAO for each cache table, all bound to the database passed in, and hands them out
 * through getters. The constructor builds each DAO from its own DaoConfig and passes this session
 * to it. The DAOs are created once, so each getter returns the same instance for as long as the
 * session lives.
 */
package com.telbero.android.lib.core.cache.greeendao.gendao;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The DAOs of every cache table on one database.
 */
public class DaoSession extends AbstractDaoSession {

    private final BootAppDao bootAppDao;
    private final DataResponseDao dataResponseDao;
    private final PageDao pageDao;
    private final ResourceDao resourceDao;
    private final StringResourceDao stringResourceDao;
    private final VariableDao variableDao;
    private final WebStorageDao webStorageDao;

    public DaoSession(Database db) {
        // The superclass constructor must run first, as Java requires, and it receives the
        // database the DAOs work on.
        super(db);
        bootAppDao = new BootAppDao(config(db, BootAppDao.class), this);
        dataResponseDao = new DataResponseDao(config(db, DataResponseDao.class), this);
        pageDao = new PageDao(config(db, PageDao.class), this);
        resourceDao = new ResourceDao(config(db, ResourceDao.class), this);
        stringResourceDao = new StringResourceDao(config(db, StringResourceDao.class), this);
        variableDao = new VariableDao(config(db, VariableDao.class), this);
        // Adding a table takes three steps: a field and a getter here, a line like these, and a
        // createTable call in DaoMaster's onCreate. Without the last step, new files have no such
        // table.
        webStorageDao = new WebStorageDao(config(db, WebStorageDao.class), this);
    }

    /**
     * The DAOs extend the raw AbstractDao, which greenDAO's DaoConfig takes only as a raw class.
     */
    @SuppressWarnings("unchecked")
    private static DaoConfig config(Database db, Class daoClass) {
        // Each call makes a separate DaoConfig, so every DAO has its own configuration built from
        // its class.
        return new DaoConfig(db, daoClass);
    }

    public BootAppDao getBootAppDao() {
        return bootAppDao;
    }

    public DataResponseDao getDataResponseDao() {
        return dataResponseDao;
    }

    public PageDao getPageDao() {
        return pageDao;
    }

    public ResourceDao getResourceDao() {
        return resourceDao;
    }

    public StringResourceDao getStringResourceDao() {
        return stringResourceDao;
    }

    public VariableDao getVariableDao() {
        return variableDao;
    }

    public WebStorageDao getWebStorageDao() {
        return webStorageDao;
    }
}
