package com.telbero.android.lib.view.components;

import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

/**
 * SCAFFOLD(D): loads a page into a web view, from the page cache when it holds a valid one.
 */
public class ViewLoader {

    private final SGActivityAbstract activity;

    public ViewLoader(SGActivityAbstract activity) {
        this.activity = activity;
    }

    public void load(SGWebView webView, String url, boolean reload) {
        webView.loadUrl(url);
    }
}
