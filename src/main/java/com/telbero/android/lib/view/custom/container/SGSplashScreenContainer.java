package com.telbero.android.lib.view.custom.container;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.telbero.android.R;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

/**
 * The splash screen, a web view over the content that takes the touches while it shows.
 */
public class SGSplashScreenContainer extends FrameLayout {

    public final SGActivityAbstract activity;
    public SGWebView webView;
    public boolean showing = false;

    public SGSplashScreenContainer(SGActivityAbstract activity) {
        super(activity);
        this.activity = activity;
        webView = new SGWebView(activity);
        addView(webView);
        setClickable(true);
        setVisibility(View.GONE);
    }

    /**
     * Loads the page of the splash screen; a null src changes nothing.
     */
    public void setSplashScreen(SGWebView caller, String src) {
        if (src != null) {
            activity.components.viewLoader.load(webView, src, false);
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
        bringToFront();
    }

    public void hide() {
        startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_out));
        setVisibility(View.GONE);
    }
}
