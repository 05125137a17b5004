package com.telbero.android.lib.controller.tabs;

import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

import org.json.JSONObject;

/**
 * SCAFFOLD(C1): named tabs, each a stack of pages with its own navigation bar.
 */
public class TabController {

    private final SGActivityAbstract activity;

    public TabController(SGActivityAbstract activity) {
        this.activity = activity;
    }

    public void showTab(String name, String transition, String speedFactor) {
    }

    public void openPage(SGWebView caller, String src, String targetTab, String title, String previewSrc,
                         JSONObject previewParams, JSONObject navigationBarParams, boolean emulateBrowser,
                         boolean animated) {
    }

    public void replacePage(SGWebView webView, String src, String title, String previewSrc, JSONObject previewParams) {
    }

    public void closeView(SGWebView webView) {
    }

    public void refreshPage(SGWebView webView) {
    }

    public void onPageSizeChanged(SGWebView webView) {
    }

    public void popTab(SGWebView webView, String targetTab) {
    }

    public void popTabToRoot(SGWebView webView, String targetTab) {
    }

    public void flushTab(SGWebView webView, String targetTab) {
    }

    public void cleanTab(SGWebView webView, String targetTab) {
    }

    public void clearTabs() {
    }

    public void setNavigationBar(SGWebView webView, String targetTab, String src) {
    }

    public void showNavigationBar(SGWebView webView, String targetTab, String animation) {
    }

    public void hideNavigationBar(SGWebView webView, String targetTab, String animation) {
    }

    public void setNavigationBarParams(SGWebView webView, String title, String jsonParams) {
    }
}
