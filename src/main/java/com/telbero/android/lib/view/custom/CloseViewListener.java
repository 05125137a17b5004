package com.telbero.android.lib.view.custom;

/**
 * Told when the page of a web view asks to close its view.
 */
public interface CloseViewListener {

    void onCloseView(SGWebView webView);
}
