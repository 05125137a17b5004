package com.telbero.android.lib.controller.data;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.telbero.android.lib.core.cache.greeendao.gendao.WebStorage;
import com.telbero.android.lib.core.cache.greeendao.gendao.WebStorageDao;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.Arrays;

/**
 * The web storage of the pages on table WEB_STORAGE: values kept as JSON by name, each valid for
 * its ttl in seconds (0 = no expiry).
 */
public class WebStorageStore {

    private final WebStorageDao dao;

    public WebStorageStore(WebStorageDao dao) {
        this.dao = dao;
    }

    /**
     * Stores the value under the name; a null value removes the entry.
     */
    public void set(String name, Object value, long ttl) {
        if (value == null) {
            dao.deleteByKey(name);
            return;
        }
        long now = System.currentTimeMillis();
        dao.insertOrReplace(new WebStorage(name, new Gson().toJson(value), now, ttl > 0 ? now + ttl * 1000 : 0));
    }

    /**
     * Answers the page with event webStorageEntry [cbid, value]; the value is null when the entry
     * is missing or expired. An expired entry is removed.
     */
    public void get(SGWebView webView, String name, String cbid) {
        WebStorage entry = (WebStorage) dao.load(name);
        if (entry != null && entry.validUntil != 0 && entry.validUntil <= System.currentTimeMillis()) {
            dao.deleteByKey(name);
            entry = null;
        }
        webView.getEventCallHelper().fireEvent("webStorageEntry",
                Arrays.asList(cbid, entry == null ? null : JsonParser.parseString(entry.value)));
    }
}
