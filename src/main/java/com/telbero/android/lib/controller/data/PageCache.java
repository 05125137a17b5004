package com.telbero.android.lib.controller.data;

import com.telbero.android.lib.controller.logging.AppLogger;
import com.telbero.android.lib.core.cache.greeendao.gendao.Page;
import com.telbero.android.lib.core.cache.greeendao.gendao.PageDao;
import com.telbero.android.lib.util.UrlUtils;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Pages set by the server, on table PAGE; the content is in a file under the app's cache dir.
 */
public class PageCache {

    private final String logTag = getClass().getSimpleName();
    private final SGActivityAbstract activity;
    private final PageDao dao;

    public PageCache(SGActivityAbstract activity, PageDao dao) {
        this.activity = activity;
        this.dao = dao;
    }

    /**
     * Stores the page under its normalized page id, valid maxAge seconds (0 = no expiry) and
     * shadowed while shadow mode records. Unless cacheOnly, the open views of that page reload it.
     */
    public void setPage(String pageId, String baseUrl, String content, String bucket, long maxAge, boolean cacheOnly) {
        pageId = UrlUtils.normalizeUrl(pageId);
        File file = CacheManager.file("pages", pageId);
        try {
            CacheManager.write(file, content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            AppLogger.error(logTag, "Cannot store page " + pageId + ": " + e);
            return;
        }
        dao.insertOrReplace(new Page(pageId, baseUrl, file.getPath(), bucket,
                maxAge > 0 ? System.currentTimeMillis() + maxAge * 1000 : 0,
                activity.controllers.shadowMode.recording));
        if (!cacheOnly) {
            for (SGWebView webView : new ArrayList<>(activity.webViews)) {
                if (pageId.equals(UrlUtils.normalizeUrl(webView.getSrc()))) {
                    activity.components.viewLoader.load(webView, pageId, true);
                }
            }
        }
    }

    /**
     * The valid page stored under the page id, or null.
     */
    public Page get(String pageId) {
        Page page = pageId == null ? null : (Page) dao.load(UrlUtils.normalizeUrl(pageId));
        return page != null && (page.validUntil == 0 || page.validUntil > System.currentTimeMillis()) ? page : null;
    }
}
