package com.telbero.android.lib.view.components;

import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * Preloaded web views by URL. A view is handed out once.
 */
public class ViewCache {

    private final Map<String, SGWebView> views = new HashMap<>();

    /**
     * Hands out the preloaded view of the URL and forgets it; null when there is none.
     */
    public SGWebView get(String url) {
        return views.remove(url);
    }

    /**
     * Keeps the view for the URL; a view kept before for the same URL is destroyed.
     */
    public void put(String url, SGWebView webView) {
        SGWebView old = views.put(url, webView);
        if (old != null && old != webView) {
            old.destroy();
        }
    }
}
