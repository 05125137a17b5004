package com.telbero.android.lib.controller.data;

import com.telbero.android.lib.core.cache.greeendao.gendao.WebStorageDao;
import com.telbero.android.lib.view.custom.SGWebView;

/**
 * SCAFFOLD(D): the web storage of the pages on table WEB_STORAGE.
 */
public class WebStorageStore {

    private final WebStorageDao dao;

    public WebStorageStore(WebStorageDao dao) {
        this.dao = dao;
    }

    public void set(String name, Object value, long ttl) {
    }

    public void get(SGWebView webView, String name, String cbid) {
    }
}
