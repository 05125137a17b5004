package com.telbero.android.lib.controller.data;

import com.telbero.android.lib.core.cache.greeendao.gendao.PageDao;
import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * SCAFFOLD(D): pages set by the server, on table PAGE.
 */
public class PageCache {

    private final SGActivityAbstract activity;
    private final PageDao dao;

    public PageCache(SGActivityAbstract activity, PageDao dao) {
        this.activity = activity;
        this.dao = dao;
    }

    public void setPage(String pageId, String baseUrl, String content, String bucket, long maxAge, boolean cacheOnly) {
    }
}
