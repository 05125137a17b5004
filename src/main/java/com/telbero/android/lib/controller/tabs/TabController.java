package com.telbero.android.lib.controller.tabs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telbero.android.lib.controller.logging.AppLogger;
import com.telbero.android.lib.util.UrlUtils;
import com.telbero.android.lib.view.AnimationStyles;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Named tabs, each a stack of pages with its own navigation bar, shown in the activity's tab
 * container. Only the current tab and the top page of each tab are visible.
 */
public class TabController {

    /** The tab a page opens in when no tab exists yet. */
    public static final String DEFAULT_TAB = "main";

    private final String logTag = getClass().getSimpleName();
    private final SGActivityAbstract activity;
    final Map<String, Tab> tabs = new LinkedHashMap<>();
    Tab currentTab;

    /**
     * A tab: a column of its navigation bar (once set) above its pages.
     */
    static class Tab {
        final String name;
        final LinearLayout view;
        final FrameLayout pages;
        final LinkedList<SGWebView> stack = new LinkedList<>();
        SGWebView navigationBar;

        Tab(Context context, String name) {
            this.name = name;
            view = new LinearLayout(context);
            view.setOrientation(LinearLayout.VERTICAL);
            pages = new FrameLayout(context);
            view.addView(pages, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    public TabController(SGActivityAbstract activity) {
        this.activity = activity;
    }

    /**
     * Makes the tab current, creating it if new. transition is an animation style or null for
     * none; speedFactor divides the animation's duration (null = 1).
     */
    public void showTab(String name, String transition, String speedFactor) {
        Tab tab = obtain(name);
        if (currentTab != tab) {
            currentTab.view.setVisibility(View.GONE);
            currentTab = tab;
            tab.view.setVisibility(View.VISIBLE);
        }
        if (transition != null) {
            float speed = speedFactor != null ? Float.parseFloat(speedFactor) : 1f;
            animate(tab.view, AnimationStyles.enter(transition), speed > 0 ? speed : 1f);
        }
    }

    /**
     * Pushes the page onto the target tab, else the caller's tab, else the current one (the
     * default tab when there is none). A preloaded view of the URL is reused. The title and
     * navigationBarParams go to the tab's navigation bar. The preview and emulateBrowser are not
     * used by this app.
     */
    public void openPage(SGWebView caller, String src, String targetTab, String title, String previewSrc,
                         JSONObject previewParams, JSONObject navigationBarParams, boolean emulateBrowser,
                         boolean animated) {
        Tab tab = resolve(caller, targetTab, true);
        SGWebView page = pageFor(src);
        if (!tab.stack.isEmpty()) {
            tab.stack.getLast().setVisibility(View.GONE);
        }
        tab.stack.add(page);
        tab.pages.addView(page);
        if (animated) {
            animate(page, AnimationStyles.enter("slide_left"), 1f);
        }
        sendNavigationBarParams(tab, title, navigationBarParams.toString());
    }

    /**
     * Puts a new page of src in the place of the caller's page.
     */
    public void replacePage(SGWebView webView, String src, String title, String previewSrc, JSONObject previewParams) {
        Tab tab = tabOf(webView);
        int index = tab != null ? tab.stack.indexOf(webView) : -1;
        if (index < 0) {
            AppLogger.warn(logTag, "replacePage: the page is in no tab");
            return;
        }
        SGWebView page = pageFor(src);
        page.setVisibility(webView.getVisibility());
        tab.stack.set(index, page);
        tab.pages.addView(page, index);
        tab.pages.removeView(webView);
        webView.destroy();
        sendNavigationBarParams(tab, title, null);
    }

    public void closeView(SGWebView webView) {
        Tab tab = tabOf(webView);
        if (tab != null && tab.stack.contains(webView)) {
            drop(tab, webView);
        } else {
            AppLogger.warn(logTag, "closeView: the page is in no tab");
        }
    }

    public void refreshPage(SGWebView webView) {
        activity.components.viewLoader.load(webView, webView.getSrc(), true);
    }

    /**
     * Lays the page out again, e.g. a bar whose height follows its page.
     */
    public void onPageSizeChanged(SGWebView webView) {
        webView.requestLayout();
    }

    /**
     * Drops the top page of the tab (the caller's tab when targetTab is null); the root stays.
     */
    public void popTab(SGWebView webView, String targetTab) {
        Tab tab = resolve(webView, targetTab, false);
        if (tab != null && tab.stack.size() > 1) {
            drop(tab, tab.stack.getLast());
        }
    }

    public void popTabToRoot(SGWebView webView, String targetTab) {
        Tab tab = resolve(webView, targetTab, false);
        while (tab != null && tab.stack.size() > 1) {
            drop(tab, tab.stack.getLast());
        }
    }

    /**
     * Drops every page of the tab but the visible (top) one.
     */
    public void flushTab(SGWebView webView, String targetTab) {
        Tab tab = resolve(webView, targetTab, false);
        while (tab != null && tab.stack.size() > 1) {
            drop(tab, tab.stack.getFirst());
        }
    }

    public void cleanTab(SGWebView webView, String targetTab) {
        Tab tab = resolve(webView, targetTab, false);
        while (tab != null && !tab.stack.isEmpty()) {
            drop(tab, tab.stack.getLast());
        }
    }

    /**
     * Drops all tabs with their pages and bars.
     */
    public void clearTabs() {
        for (Tab tab : tabs.values()) {
            for (SGWebView page : tab.stack) {
                page.destroy();
            }
            if (tab.navigationBar != null) {
                tab.navigationBar.destroy();
            }
        }
        activity.tabContainer.removeAllViews();
        tabs.clear();
        currentTab = null;
    }

    /**
     * Loads src into the tab's navigation bar, created on first use, and shows it.
     */
    public void setNavigationBar(SGWebView webView, String targetTab, String src) {
        Tab tab = resolve(webView, targetTab, true);
        if (tab.navigationBar == null) {
            tab.navigationBar = activity.components.viewFactory.create("navigationBar", src);
            tab.view.addView(tab.navigationBar, 0);
        }
        activity.components.viewLoader.load(tab.navigationBar, src, false);
        tab.navigationBar.setVisibility(View.VISIBLE);
    }

    public void showNavigationBar(SGWebView webView, String targetTab, String animation) {
        toggleNavigationBar(webView, targetTab, animation, true);
    }

    public void hideNavigationBar(SGWebView webView, String targetTab, String animation) {
        toggleNavigationBar(webView, targetTab, animation, false);
    }

    /**
     * Sends the title and the params (JSON text, may be null) to the navigation bar of the
     * caller's tab, or of the current tab.
     */
    public void setNavigationBarParams(SGWebView webView, String title, String jsonParams) {
        Tab tab = resolve(webView, null, false);
        if (tab == null || tab.navigationBar == null) {
            AppLogger.warn(logTag, "setNavigationBarParams: no navigation bar");
            return;
        }
        sendNavigationBarParams(tab, title, jsonParams);
    }

    private void toggleNavigationBar(SGWebView webView, String targetTab, String animation, boolean show) {
        Tab tab = resolve(webView, targetTab, false);
        if (tab == null || tab.navigationBar == null) {
            AppLogger.warn(logTag, "No navigation bar to " + (show ? "show" : "hide"));
            return;
        }
        // A view going away still draws its animation while it has one.
        animate(tab.navigationBar, show ? AnimationStyles.enter(animation) : AnimationStyles.exit(animation), 1f);
        tab.navigationBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Event navigationBarParams {"title": .., "params": {..}} to the tab's bar, if it has one.
     */
    private void sendNavigationBarParams(Tab tab, String title, String jsonParams) {
        if (tab.navigationBar == null) {
            return;
        }
        try {
            JSONObject event = new JSONObject().put("title", title);
            if (jsonParams != null) {
                event.put("params", new JSONObject(jsonParams));
            }
            tab.navigationBar.getEventCallHelper().fireEvent("navigationBarParams", event);
        } catch (JSONException e) {
            AppLogger.warn(logTag, "Navigation bar params are no JSON object: " + jsonParams);
        }
    }

    /**
     * The tab named targetTab; without a name the caller's tab, else the current one. With
     * create, a missing tab is made (the default tab when no name is given).
     */
    private Tab resolve(SGWebView webView, String targetTab, boolean create) {
        Tab tab = targetTab != null ? tabs.get(targetTab) : tabOf(webView);
        if (tab == null && targetTab == null) {
            tab = currentTab;
        }
        if (tab == null && create) {
            tab = obtain(targetTab != null ? targetTab : DEFAULT_TAB);
        }
        if (tab == null) {
            AppLogger.warn(logTag, "No tab " + targetTab);
        }
        return tab;
    }

    /**
     * The tab of the name, created if new; the first tab becomes the current one.
     */
    private Tab obtain(String name) {
        Tab tab = tabs.get(name);
        if (tab == null) {
            tab = new Tab(activity, name);
            tabs.put(name, tab);
            activity.tabContainer.addView(tab.view);
            if (currentTab == null) {
                currentTab = tab;
            }
            tab.view.setVisibility(currentTab == tab ? View.VISIBLE : View.GONE);
        }
        return tab;
    }

    /**
     * The tab whose stack or navigation bar holds the web view.
     */
    private Tab tabOf(SGWebView webView) {
        for (Tab tab : tabs.values()) {
            if (webView != null && (tab.stack.contains(webView) || tab.navigationBar == webView)) {
                return tab;
            }
        }
        return null;
    }

    /**
     * The preloaded view of the page (looked up by the normalized URL), else a new one loading it.
     */
    private SGWebView pageFor(String src) {
        SGWebView page = activity.components.viewCache.get(UrlUtils.normalizeUrl(src));
        if (page == null) {
            page = activity.components.viewFactory.create("content", src);
            activity.components.viewLoader.load(page, src, false);
        }
        return page;
    }

    /**
     * Removes the page from the tab and destroys it; the new top page shows.
     */
    private void drop(Tab tab, SGWebView page) {
        tab.stack.remove(page);
        tab.pages.removeView(page);
        page.destroy();
        if (!tab.stack.isEmpty()) {
            tab.stack.getLast().setVisibility(View.VISIBLE);
        }
    }


    private void animate(View view, int anim, float speed) {
        Animation animation = AnimationUtils.loadAnimation(activity, anim);
        animation.setDuration((long) (animation.getDuration() / speed));
        view.startAnimation(animation);
    }
}
