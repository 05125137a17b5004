package com.telbero.android.lib.view.components;

import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

/**
 * SCAFFOLD(C1): creates the web views of the pages.
 */
public class ViewFactory {

    private final SGActivityAbstract activity;

    public ViewFactory(SGActivityAbstract activity) {
        this.activity = activity;
    }

    public SGWebView create(String kind, String url) {
        return new SGWebView(activity);
    }
}
