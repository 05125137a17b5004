package com.telbero.android.lib.view.components;

import com.telbero.android.lib.util.UrlUtils;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

/**
 * Creates, loads and caches a view for a later openPage or openScanner.
 */
public class Preloader {

    private final SGActivityAbstract activity;

    public Preloader(SGActivityAbstract activity) {
        this.activity = activity;
    }

    /**
     * The view is cached under the normalized URL, the key openPage and openScanner look up.
     */
    public void preload(String url) {
        SGWebView webView = activity.components.viewFactory.create("content", url);
        activity.components.viewLoader.load(webView, url, false);
        activity.components.viewCache.put(UrlUtils.normalizeUrl(url), webView);
    }
}
