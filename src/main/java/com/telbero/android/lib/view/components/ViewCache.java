package com.telbero.android.lib.view.components;

import com.telbero.android.lib.view.custom.SGWebView;

/**
 * SCAFFOLD(C1): preloaded web views by URL.
 */
public class ViewCache {

    public SGWebView get(String url) {
        return null;
    }

    public void put(String url, SGWebView webView) {
    }
}
