package com.telbero.android.lib.core.cache;

import com.telbero.android.lib.core.cache.greeendao.gendao.BootApp;
import com.telbero.android.lib.core.cache.greeendao.gendao.BootAppDao;
import com.telbero.android.lib.core.cache.greeendao.gendao.DaoSession;

import java.util.ArrayList;
import java.util.List;

/**
 * The backup of the boot apps on table BOOT_APP: the command collection JSON under the boot app
 * identifier, one entry per identifier.
 */
public class AppCache {

    private final BootAppDao bootAppDao;

    public AppCache(DaoSession daoSession) {
        this.bootAppDao = daoSession.getBootAppDao();
    }

    /**
     * Stores the entry, replacing the one under the same key.
     */
    public void put(CacheEntry entry) {
        bootAppDao.insertOrReplace(new BootApp(entry.key, entry.key, entry.value));
    }

    /**
     * The entry under the key, or null.
     */
    public CacheEntry get(String key) {
        BootApp bootApp = (BootApp) bootAppDao.load(key);
        return bootApp == null ? null : toEntry(bootApp);
    }

    public List<CacheEntry> entries() {
        List<CacheEntry> entries = new ArrayList<>();
        for (Object bootApp : bootAppDao.loadAll()) {
            entries.add(toEntry((BootApp) bootApp));
        }
        return entries;
    }

    public void clear() {
        bootAppDao.deleteAll();
    }

    private static CacheEntry toEntry(BootApp bootApp) {
        return new CacheEntry(bootApp.cacheKey, bootApp.commandCollectionString);
    }
}
