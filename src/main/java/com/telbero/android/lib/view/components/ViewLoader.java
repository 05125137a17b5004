package com.telbero.android.lib.view.components;

import com.telbero.android.lib.controller.data.CacheManager;
import com.telbero.android.lib.controller.logging.AppLogger;
import com.telbero.android.lib.core.cache.greeendao.gendao.Page;
import com.telbero.android.lib.util.UrlHelper;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

import java.io.IOException;

/**
 * Loads a page into a web view, from the page cache when it holds a valid one.
 */
public class ViewLoader {

    private final String logTag = getClass().getSimpleName();
    private final SGActivityAbstract activity;

    public ViewLoader(SGActivityAbstract activity) {
        this.activity = activity;
    }

    /**
     * Loads url, a page id or URL; app URLs are resolved. reload says the view shows that page
     * already (as when setPage renews it); it loads the same way.
     */
    public void load(SGWebView webView, String url, boolean reload) {
        Page page = activity.pageCache.get(url);
        if (page != null) {
            try {
                webView.loadPage(url, page.baseUrl, CacheManager.read(page.dataUrl));
                return;
            } catch (IOException e) {
                AppLogger.warn(logTag, "Cannot read cached page " + url + ": " + e);
            }
        }
        webView.loadUrl(UrlHelper.isAppUrl(url) ? UrlHelper.toAppUrl(url) : url);
    }
}
