package com.telbero.android.lib.view.components;

import android.view.ViewGroup;

import com.telbero.android.lib.controller.logging.AppLogger;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

/**
 * Creates the web views of the pages.
 */
public class ViewFactory {

    private final String logTag = getClass().getSimpleName();
    private final SGActivityAbstract activity;

    public ViewFactory(SGActivityAbstract activity) {
        this.activity = activity;
    }

    /**
     * A "content" view fills its parent; any other kind (a bar) is as high as its page.
     */
    public SGWebView create(String kind, String url) {
        AppLogger.debug(logTag, "Creating a " + kind + " view for " + url);
        SGWebView webView = new SGWebView(activity);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                "content".equals(kind) ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
        return webView;
    }
}
