/*
 * Robolectric tests for the tab and page-stack commands. Each command is sent as JSON through a
 * web view's "sg" bridge, using the AppTest helpers (loadedPage, cmds, idle, lastJs, send). Local
 * helpers build command JSON and read back each tab's stack, and pages() also checks that only the
 * top page of a tab is visible. Most tests drive a full frame after each command; only() stops
 * after a single looper task, so animations and pending layout can still be inspected. The last
 * test replays commands that lack required parameters and expects a warning plus an unchanged
 * snapshot from state().
 */
package com.telbero.android.lib.controller.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.telbero.android.AppTest;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandler;
import com.telbero.android.lib.view.custom.SGWebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TabsTest extends AppTest {

    /**
     * Every page source uses this prefix, and pages() strips it so stacks compare as short names
     * such as "[a]".
     */
    private static final String P = "http://localhost/";

    private TabController.Tab tab(String name) {
        return activity.tabController.tabs.get(name);
    }

    private SGWebView top(String name) {
        return tab(name).stack.getLast();
    }

    /**
     * params holds raw JSON members without braces. For example, c("popTab", "") gives
     * {"c":"popTab","p":{}}.
     */
    private static String c(String name, String params) {
        return "{\"c\":\"" + name + "\",\"p\":{" + params + "}}";
    }

    /**
     * more must start with a comma when it is not empty. For example, open("b",
     * ",\"targetTab\":\"x\"") adds targetTab next to src.
     */
    private static String open(String src, String more) {
        return c("openPage", "\"src\":\"" + P + src + "\"" + more);
    }

    /** Runs only the command, not the frame after it (that ends animations and lays out). */
    private void only(SGWebView page, String version, String command) {
        // Draining first keeps earlier queued work from being the single task that runOneTask
        // executes below.
        idle();
        ((SGWebView.Bridge) shadowOf(page).getJavascriptInterface("sg"))
                .performCommands("{\"ver\":\"" + version + "\",\"cmds\":[" + command + "]}");
        // Runs exactly one queued main-looper task, so the frame that would end animations and lay
        // out views is not run.
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** The srcs of the tab's pages; also checks that only the top page shows. */
    private String pages(String name) {
        List<String> srcs = new ArrayList<>();
        for (SGWebView page : tab(name).stack) {
            srcs.add(page.getSrc().replace(P, ""));
            // A page must be visible exactly when it is the top of its stack.
            assertEquals(page == top(name), page.getVisibility() == View.VISIBLE);
        }
        // The tab's pages container must hold one child per stacked page, so the view tree and the
        // stack agree.
        assertEquals(srcs.size(), tab(name).pages.getChildCount());
        return srcs.toString();
    }

    @Test
    public void openPageGoesToNamedCallersOrCurrentTabAndReusesPreloadedView() {
        SGWebView page = loadedPage();
        cmds(page, "1.0", open("a", ""));
        assertEquals(1, activity.tabContainer.getChildCount());
        // A 1.0 openPage without a target lands in the "main" tab.
        assertEquals("[a]", pages("main"));
        // Under version 1.1 a targetTab names a new tab "x", which is created but stays GONE
        // because it is not shown.
        cmds(page, "1.1", open("b", ",\"targetTab\":\"x\""));
        assertEquals(View.GONE, tab("x").view.getVisibility());
        // With no target, a page inside "x" opens into its own tab rather than the current one.
        cmds(top("x"), "1.1", open("c", ""));
        assertEquals("[b, c]", pages("x"));
        cmds(page, "1.0", c("preloadView", "\"src\":\"app://d\""));
        SGWebView preloaded = activity.webViews.get(activity.webViews.size() - 1);
        cmds(page, "1.0", c("openPage", "\"src\":\"http://localhost:8080/d#top\""));
        assertSame(preloaded, top("main"));
        assertEquals(2, tab("main").stack.size());
    }

    @Test
    public void navigationBarGetsTitleAndParamsAndShowsAndHides() {
        SGWebView page = loadedPage();
        cmds(page, "1.0", c("setNavigationBar", "\"targetTab\":\"main\",\"src\":\"" + P + "bar\""));
        SGWebView bar = tab("main").navigationBar;
        // The navigation bar is inserted as the first child of the tab's view.
        assertSame(bar, tab("main").view.getChildAt(0));
        assertEquals(P + "bar", bar.getSrc());
        cmds(page, "1.1", open("a", ",\"title\":\"A\",\"navigationBarParams\":{\"k\":\"v\"}"));
        // Title and parameters are held back until the bar reports onload.
        assertNull(lastJs(bar));
        cmds(bar, "1.0", c("onload", ""));
        // The bar's onload delivers the pending title and params as one navigationBarParams event.
        assertEquals("sg.onEvent(\"navigationBarParams\", {\"title\":\"A\",\"params\":{\"k\":\"v\"}});", lastJs(bar));
        // The bar has already loaded, so parameters from the page reach it at once.
        cmds(top("main"), "1.0", c("setNavigationBarParams", "\"title\":\"T\",\"navigationBarParams\":{\"k\":\"w\"}"));
        assertEquals("sg.onEvent(\"navigationBarParams\", {\"title\":\"T\",\"params\":{\"k\":\"w\"}});", lastJs(bar));
        // only() leaves the hide animation attached; a full frame would end it and the type check
        // below could not run.
        only(page, "1.0", c("hideNavigationBar", "\"animation\":\"slide_up\""));
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(bar.getAnimation() instanceof TranslateAnimation);
        only(page, "1.0", c("showNavigationBar", "\"animation\":\"fade\""));
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(bar.getAnimation() instanceof AlphaAnimation);
    }

    @Test
    public void showTabSwitchesWithScaledTransition() {
        SGWebView page = loadedPage();
        cmds(page, "1.0", c("showTab", "\"targetTab\":\"a\""));
        // The 1.1 form carries a transition and a speedFactor of 2, and the test expects this to
        // give the 150 ms duration checked below.
        only(page, "1.1", c("showTab", "\"targetTab\":\"b\",\"transition\":\"slide_up\",\"speedFactor\":2"));
        assertSame(tab("b"), activity.tabController.currentTab);
        assertEquals(View.GONE, tab("a").view.getVisibility());
        assertEquals(View.VISIBLE, tab("b").view.getVisibility());
        assertEquals(150, tab("b").view.getAnimation().getDuration());
        // The container holds one view per created tab, here a and b.
        assertEquals(2, activity.tabContainer.getChildCount());
    }

    @Test
    public void stackCommandsReplaceCloseAndDropPages() {
        SGWebView page = loadedPage();
        for (String src : new String[]{"1", "2", "3", "4", "5"}) {
            cmds(page, "1.0", open(src, ""));
        }
        SGWebView five = top("main");
        // replacePage sent from the top page swaps it in place: [1..5] becomes [1, 2, 3, 4, 6].
        cmds(five, "1.0", c("replacePage", "\"src\":\"" + P + "6\""));
        assertEquals("[1, 2, 3, 4, 6]", pages("main"));
        // The replaced view is also dropped from the activity's list of web views.
        assertFalse(activity.webViews.contains(five));
        cmds(top("main"), "1.0", c("closeView", ""));
        assertEquals("[1, 2, 3, 4]", pages("main"));
        cmds(top("main"), "1.0", c("popTab", ""));
        assertEquals("[1, 2, 3]", pages("main"));
        // flushTab keeps only the current top page, so [1, 2, 3] becomes [3].
        cmds(page, "1.0", c("flushTab", "\"targetTab\":\"main\""));
        assertEquals("[3]", pages("main"));
        // Popping a stack that has a single page leaves it unchanged.
        cmds(page, "1.0", c("popTab", ""));
        assertEquals("[3]", pages("main"));
        cmds(page, "1.0", open("4", "") + "," + open("5", ""));
        // After 4 and 5 are pushed, popTabToRoot returns to the root page 3.
        cmds(top("main"), "1.0", c("popTabToRoot", ""));
        assertEquals("[3]", pages("main"));
        SGWebView three = top("main");
        // A 2.0 onload marks the page loaded, so the refreshPage that follows has a loaded flag to
        // clear.
        cmds(three, "2.0", c("onload", ""));
        cmds(three, "1.0", c("refreshPage", ""));
        assertFalse(three.loaded);
        // cleanTab empties the stack completely and removes the pages from webViews.
        cmds(page, "2.0", c("cleanTab", "\"targetTab\":\"main\""));
        assertEquals("[]", pages("main"));
        assertFalse(activity.webViews.contains(three));
    }

    @Test
    public void pageCommandsActOnTheirView() {
        SGWebView page = loadedPage();
        cmds(page, "1.0", open("a", ""));
        SGWebView a = top("main");
        // The page is marked loaded before its own commands are sent.
        cmds(a, "2.0", c("onload", ""));
        cmds(a, "1.0", c("setScrollingEnabled", "\"enabled\":false") + "," + c("setTouchInputEnabled", "\"enabled\":false"));
        a.scrollTo(0, 50);
        // With scrolling disabled, the scrollTo call has no effect.
        assertEquals(0, a.getScrollY());
        assertTrue(shadowOf(a).getOnTouchListener() instanceof com.telbero.android.lib.view.TouchBlockingListener);
        cmds(a, "1.0", c("setTouchInputEnabled", "\"enabled\":true"));
        // Re-enabling touch input removes the blocking listener instead of replacing it.
        assertNull(shadowOf(a).getOnTouchListener());
        cmds(a, "2.0", c("enablePullToRefresh", "\"enabled\":true"));
        // A 300 px downward drag (ACTION_DOWN at y 0, ACTION_UP at y 300) with pull-to-refresh
        // enabled must reload the page exactly once.
        a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 300, 0));
        assertEquals(1, shadowOf(a).getReloadInvocations());
        shadowOf(activity).setCurrentFocus(a); // Robolectric's WebView takes no focus
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        cmds(a, "1.0", c("toggleKeyboard", "\"mode\":true"));
        assertTrue(shadowOf(imm).isSoftInputVisible());
        cmds(a, "1.0", c("toggleKeyboard", "\"mode\":false"));
        assertFalse(shadowOf(imm).isSoftInputVisible());
        // The full frame run by cmds has already consumed any pending layout, so this starts out
        // false.
        assertFalse(a.isLayoutRequested());
        // only() keeps the layout request pending so it can be observed.
        only(a, "1.0", c("pageSizeDidChange", ""));
        assertTrue(a.isLayoutRequested());
        cmds(a, "1.0", c("takeScreenShot", "\"id\":\"shot\""));
        // The screenshot is written to the app's files directory under the given id.
        assertTrue(new java.io.File(activity.getFilesDir(), "shot").length() > 0);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Any log at ERROR level or above fails the test.
            assertTrue(item.msg, item.type < Log.ERROR); // no command failed
        }
    }

    @Test
    public void shareItemAndOpenPageExternStartIntents() {
        SGWebView page = loadedPage();
        cmds(page, "1.0", c("shareItem", "\"title\":\"T\",\"deepLink\":\"telbero://x\",\"imageURL\":\"" + P + "i.png\""));
        // The share goes out as a chooser, and the real share intent is carried in EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The deep link is the shared text.
        assertEquals("telbero://x", share.getStringExtra(Intent.EXTRA_TEXT));
        cmds(page, "1.0", c("openPageExtern", "\"src\":\"" + P + "e\""));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(P + "e", view.getDataString());
    }

    /**
     * Builds one snapshot string from the web view count, every tab's name, stack and navigation
     * bar visibility, and the current tab. getNextStartedActivity also removes the next started
     * intent, so an intent started by any command makes two snapshots differ. Because pages() is
     * called, taking a snapshot also asserts page visibility.
     */
    private String state() {
        StringBuilder s = new StringBuilder().append(activity.webViews.size());
        for (String name : activity.tabController.tabs.keySet()) {
            s.append(name).append(pages(name)).append(tab(name).navigationBar.getVisibility());
        }
        return s.append(activity.tabController.currentTab.name).append(shadowOf(activity).getNextStartedActivity())
                .toString();
    }

    @Test
    public void commandsWithoutTheirRequiredParametersWarnAndChangeNothing() {
        SGWebView page = loadedPage();
        cmds(page, "1.0", c("setNavigationBar", "\"src\":\"" + P + "bar\"") + "," + open("1", "") + "," + open("2", ""));
        String before = state();
        // The boot state is completed once, after the snapshot and before any row is sent.
        activity.controllers.getBootState().complete();
        // Each row is version, command and params. A leading "-" on the version sends the
        // collection through the handler with no calling view instead of through a page.
        String[][] rows = {
                {"1.0", "openPage", ""}, {"1.1", "openPage", ""}, {"1.0", "replacePage", ""},
                {"1.0", "showTab", ""}, {"1.1", "showTab", ""}, {"1.0", "setNavigationBar", ""},
                {"1.0", "showNavigationBar", "\"targetTab\":\"main\""},
                {"1.0", "hideNavigationBar", "\"targetTab\":\"main\""}, {"1.0", "preloadView", ""},
                {"1.0", "setTouchInputEnabled", ""}, {"1.0", "toggleKeyboard", ""}, {"1.0", "openPageExtern", ""},
                {"1.0", "shareItem", "\"title\":\"T\""}, {"2.0", "enablePullToRefresh", ""},
                {"2.0", "cleanTab", ""}, {"-1.0", "popTab", ""}, {"-1.0", "popTabToRoot", ""},
                {"-1.0", "flushTab", ""}, {"-1.0", "setNavigationBar", "\"src\":\"" + P + "b\""},
                {"-1.0", "showNavigationBar", "\"animation\":\"fade\""}};
        for (String[] row : rows) {
            ShadowLog.clear();
            // The "-" is stripped. For example, {"-1.0","popTab",""} becomes
            // {"ver":"1.0","cmds":[{"c":"popTab","p":{}}]}.
            String json = "{\"ver\":\"" + row[0].replace("-", "") + "\",\"cmds\":[" + c(row[1], row[2]) + "]}";
            if (row[0].startsWith("-")) {
                SGCommandHandler.getInstance().performCommandsFromCommandCollection(
                        new Gson().fromJson(json, Map.class), null);
                // With no view involved, idle() runs what the handler posted.
                idle();
            } else {
                send(top("main"), json);
            }
            boolean warned = false;
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                // A row passes only if some WARN entry mentions its command name.
                warned |= item.type == Log.WARN && item.msg.contains(row[1]);
            }
            assertTrue(row[0] + " " + row[1], warned);
            // Nothing the snapshot covers may change, including that no activity was started.
            assertEquals(row[0] + " " + row[1], before, state());
        }
    }
}
