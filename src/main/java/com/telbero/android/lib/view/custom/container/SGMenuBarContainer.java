package com.telbero.android.lib.view.custom.container;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.telbero.android.lib.view.AnimationStyles;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

/**
 * A menu bar at the bottom of the screen: a web view holding the page of the bar. Its height
 * listener is told the height the bar takes when shown and 0 when hidden.
 */
public class SGMenuBarContainer extends FrameLayout {

    private static final int HEIGHT_DP = 56;

    public final SGWebView webView;
    private MenuBarHeightListener menuBarHeightListener;

    public SGMenuBarContainer(Context context) {
        super(context);
        webView = new SGWebView(context);
        addView(webView);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                Math.round(HEIGHT_DP * getResources().getDisplayMetrics().density), Gravity.BOTTOM));
    }

    /**
     * Loads the page given under "src" into the bar.
     */
    public void load(Bundle params) {
        ((SGActivityAbstract) getContext()).components.viewLoader.load(webView, params.getString("src"), false);
    }

    public void show(String animation) {
        setVisibility(View.VISIBLE);
        startAnimation(AnimationUtils.loadAnimation(getContext(), AnimationStyles.enter(animation)));
        if (menuBarHeightListener != null) {
            menuBarHeightListener.onMenuBarHeightChanged(getLayoutParams().height);
        }
    }

    /**
     * The exit animation still plays while the bar is gone.
     */
    public void hide(String animation) {
        startAnimation(AnimationUtils.loadAnimation(getContext(), AnimationStyles.exit(animation)));
        setVisibility(View.GONE);
        if (menuBarHeightListener != null) {
            menuBarHeightListener.onMenuBarHeightChanged(0);
        }
    }

    public void destroy() {
        removeView(webView);
        webView.destroy();
    }

    public void setMenuBarHeightListener(MenuBarHeightListener listener) {
        menuBarHeightListener = listener;
        if (listener != null) {
            listener.onMenuBarHeightChanged(getVisibility() == View.VISIBLE ? getLayoutParams().height : 0);
        }
    }
}
