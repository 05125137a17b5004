package com.telbero.android.lib.view.custom.container;

import android.widget.FrameLayout;

import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

/**
 * SCAFFOLD(C2): the splash screen, a web view over the content.
 */
public class SGSplashScreenContainer extends FrameLayout {

    public final SGActivityAbstract activity;
    public SGWebView webView;
    public boolean showing = false;

    public SGSplashScreenContainer(SGActivityAbstract activity) {
        super(activity);
        this.activity = activity;
        webView = new SGWebView(activity);
    }

    public void setSplashScreen(SGWebView caller, String src) {
    }

    public void show() {
    }

    public void hide() {
    }
}
