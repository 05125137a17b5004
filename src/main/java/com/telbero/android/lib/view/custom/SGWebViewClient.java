package com.telbero.android.lib.view.custom;

import android.webkit.WebViewClient;

import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * SCAFFOLD(D): the client of every SGWebView; serves and stores resources for the resource monitor.
 */
public class SGWebViewClient extends WebViewClient {

    private final SGActivityAbstract activity;

    public SGWebViewClient(SGActivityAbstract activity) {
        this.activity = activity;
    }
}
