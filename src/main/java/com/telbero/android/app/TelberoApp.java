package com.telbero.android.app;

import com.telbero.android.lib.StringResources;
import com.telbero.android.lib.controller.prefs.HybridPreferences;
import com.telbero.android.lib.core.cache.AppCache;
import com.telbero.android.lib.core.cache.greeendao.gendao.DaoMaster;
import com.telbero.android.lib.core.cache.greeendao.gendao.DaoSession;
import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * The application: opens the cache database and the preferences, and knows the current activity.
 */
public class TelberoApp extends SGAbstractApplication {

    public static DaoSession daoSession;
    public static AppCache cache;
    public static StringResources stringResources;
    public static HybridPreferences preferences;
    private static SGActivityAbstract activity;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = new HybridPreferences(this);
        daoSession = new DaoMaster(this, "telbero.db").newSession();
        cache = new AppCache(daoSession);
        stringResources = new StringResources(this, daoSession.getStringResourceDao());
    }

    /**
     * Set by the activity when it is created.
     */
    public static void setActivity(SGActivityAbstract current) {
        activity = current;
    }

    public static SGActivityAbstract getActivity() {
        return activity;
    }

    /**
     * An app config value from the preferences, else its default from res/values/config.xml.
     */
    public static String config(String key, int defaultId) {
        return preferences.getString(key, getContext().getString(defaultId));
    }
}
