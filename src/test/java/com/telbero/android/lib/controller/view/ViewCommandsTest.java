/*
 * Robolectric tests for the view-level commands sent through a page's bridge: menu bar, background
 * menu, view properties, splash screen, alerts and notifications. Each test starts from a loaded
 * page from AppTest and checks the views the activity holds (menu bar manager, root, tab
 * container, splash container). Alert and notification timeouts are driven by advancing
 * main-looper time. Missing parameters are checked through the logged() helper.
 */
package com.telbero.android.lib.controller.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telbero.android.AppTest;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.container.SGMenuBarContainer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class ViewCommandsTest extends AppTest {

    /**
     * A setMenuBar collection reused so that two sends carry the same src.
     */
    private static final String BAR = "{\"c\":\"setMenuBar\",\"p\":{\"src\":\"http://localhost/bar.html\"}}";

    private SGWebView viewOf(String src) {
        // Among views with this src, reduce keeps the last one, so the newest view wins. get()
        // throws if none matches.
        return activity.webViews.stream().filter(v -> src.equals(v.getSrc())).reduce((a, b) -> b).get();
    }

    private static int gravity(View view) {
        // The cast assumes the view sits in a FrameLayout.
        return ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity;
    }

    @Test
    public void setMenuBarReplacesTheBarOfTheSameSrc() {
        SGWebView page = loadedPage();
        cmds(page, "1.0", BAR);
        SGMenuBarContainer first = activity.menuBarManager.menuBar;
        // A second setMenuBar with the same src builds a new container rather than keeping the
        // first.
        cmds(page, "1.0", BAR);
        SGMenuBarContainer bar = activity.menuBarManager.menuBar;
        assertNotSame(first, bar);
        assertFalse(activity.webViews.contains(first.webView));
        assertEquals(1, activity.menuBarParent.getChildCount());
        assertSame(bar, activity.menuBarParent.getChildAt(0));
        assertEquals("http://localhost/bar.html", bar.webView.getSrc());
        // A newly set bar stays hidden until showMenuBar is sent.
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void showAndHideMenuBarKeepTheContentAboveIt() {
        SGWebView page = loadedPage();
        cmds(page, "1.0", BAR + ",{\"c\":\"showMenuBar\",\"p\":{\"animation\":\"slide_up\"}}");
        SGMenuBarContainer bar = activity.menuBarManager.menuBar;
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(bar.getLayoutParams().height > 0);
        // The tab container is padded by the bar's height, which keeps its content above the bar.
        assertEquals(bar.getLayoutParams().height, activity.tabContainer.getPaddingBottom());
        cmds(page, "1.0", "{\"c\":\"hideMenuBar\",\"p\":{}}");
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(0, activity.tabContainer.getPaddingBottom());
        // Setting a new bar after showing one replaces it hidden, and the padding returns to 0.
        cmds(page, "1.0", "{\"c\":\"showMenuBar\",\"p\":{}},{\"c\":\"setMenuBar\",\"p\":{\"src\":\"http://localhost/b.html\"}}");
        assertEquals(0, activity.tabContainer.getPaddingBottom());
    }

    @Test
    public void barAndMenuCommandsWithoutTheirParametersOnlyWarn() {
        SGWebView page = loadedPage();
        int views = activity.webViews.size();
        cmds(page, "1.0", "{\"c\":\"showMenuBar\",\"p\":{}},{\"c\":\"hideMenuBar\",\"p\":{}},{\"c\":\"setMenuBar\",\"p\":{}},"
                + "{\"c\":\"setBackgroundMenu\",\"p\":{\"src\":\"http://localhost/m.html\"}},"
                + "{\"c\":\"setBackgroundMenu\",\"p\":{\"defaultPresentationType\":\"left\"}}");
        assertTrue(logged("Cannot show menu bar. No menu bar is set yet."));
        assertTrue(logged("Cannot hide menu bar. No menu bar is set yet."));
        assertTrue(logged("The command 'setMenuBar' is not valid."));
        assertTrue(logged("The command 'setBackgroundMenu' is not valid."));
        // None of these commands may create a bar, add a child or add a web view.
        assertNull(activity.menuBarManager.menuBar);
        assertEquals(0, activity.menuBarParent.getChildCount());
        assertEquals(views, activity.webViews.size());
    }

    @Test
    public void backgroundMenuShowsOnItsSideHidesAndOpensWithItsGesture() {
        SGWebView page = loadedPage();
        cmds(page, "1.0", "{\"c\":\"setBackgroundMenu\",\"p\":{\"targetMenu\":\"main\",\"src\":\"http://localhost/menu.html\","
                + "\"defaultPresentationType\":\"right\",\"gestureRecognizer\":\"swipe\"}},{\"c\":\"hideSplashScreen\",\"p\":{}}");
        SGWebView menu = viewOf("http://localhost/menu.html");
        // The background menu is added straight to the activity root and starts hidden.
        assertSame(activity.root, menu.getParent());
        assertEquals(View.GONE, menu.getVisibility());
        cmds(page, "1.0", "{\"c\":\"showBackgroundMenu\",\"p\":{\"targetMenu\":\"main\"}}");
        assertEquals(View.VISIBLE, menu.getVisibility());
        // With no presentationType in showBackgroundMenu, the menu uses its default side, right.
        assertEquals(Gravity.RIGHT, gravity(menu));
        String hide = "{\"c\":\"hideBackgroundMenu\",\"p\":{\"targetMenu\":\"main\"}}";
        cmds(page, "1.0", hide);
        assertEquals(View.GONE, menu.getVisibility());
        long t = SystemClock.uptimeMillis();
        // Sends three events 20 ms apart with actions 0, 2, 1 (DOWN, MOVE, UP) at x 300, 200 and
        // 100. This is a 200 px leftward swipe over 40 ms, which the swipe gesture must answer by
        // opening the menu.
        for (int i = 0; i < 3; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, i == 0 ? 0 : 3 - i, 300 - 100 * i, 200, 0));
        }
        assertEquals(View.VISIBLE, menu.getVisibility());
        // A presentationType in showBackgroundMenu overrides the default side.
        cmds(page, "1.0", hide + ",{\"c\":\"showBackgroundMenu\",\"p\":{\"targetMenu\":\"main\",\"presentationType\":\"left\"}}");
        assertEquals(Gravity.LEFT, gravity(menu));
    }

    @Test
    public void setViewPropertiesColoursTheContent() {
        cmds(loadedPage(), "1.0", "{\"c\":\"setViewProperties\",\"p\":{\"backgroundColor\":\"#336699\"}}");
        // The colour is applied to the tab container's background.
        assertEquals(Color.parseColor("#336699"), ((ColorDrawable) activity.tabContainer.getBackground()).getColor());
    }

    @Test
    public void splashScreenLoadsHidesAndShows() throws InterruptedException {
        SGWebView page = loadedPage();
        // The timer is captured first so the test can check afterwards that hiding the splash
        // cancelled it.
        CountDownTimer failover = activity.controllers.getBootState().failoverCountDownTimer;
        cmds(page, "1.0", "{\"c\":\"setSplashScreen\",\"p\":{\"src\":\"http://localhost/splash.html\"}},"
                + "{\"c\":\"hideSplashScreen\",\"p\":{}}");
        // Polls for up to about one second of real time, idling the main looper each round, until
        // the splash leaves VISIBLE.
        for (int i = 0; i < 100 && activity.splashScreenContainer.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("http://localhost/splash.html", activity.splashScreenContainer.webView.getSrc());
        assertEquals(View.GONE, activity.splashScreenContainer.getVisibility());
        assertTrue(shadowOf(failover).isCancelled());
        cmds(page, "1.0", "{\"c\":\"showSplashScreen\",\"p\":{}}");
        assertEquals(View.VISIBLE, activity.splashScreenContainer.getVisibility());
        // Showing the splash again makes it the last child of root, so it draws above everything
        // else.
        assertSame(activity.splashScreenContainer, activity.root.getChildAt(activity.root.getChildCount() - 1));
    }

    @Test
    public void alertButtonRunsItsCommandsAndTimeoutRunsSgcmdOnTimeout() {
        SGWebView page = loadedPage();
        activity.controllers.getBootState().complete();
        String event = "{\"c\":\"broadcastEvent\",\"p\":{\"event\":\"tick\",\"parameters\":[%d]}}";
        // Registering "tick" lets the page receive the broadcast. A timeout of 0 still counts as
        // the required parameter.
        cmds(page, "1.0", "{\"c\":\"registerEvents\",\"p\":{\"events\":[\"tick\"]}},{\"c\":\"showAlert\",\"p\":{\"title\":\"T\","
                + "\"timeout\":0,\"buttons\":[{\"title\":\"OK\",\"cmds\":[" + String.format(event, 1) + "]}]}}");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        ((ViewGroup) shadowOf(alert).getView()).getChildAt(0).performClick();
        assertFalse(alert.isShowing());
        // The button's commands ran and the event reached the page.
        assertEquals("sg.onEvent(\"tick\", [1]);", lastJs(page));
        cmds(page, "1.0", "{\"c\":\"showAlert\",\"p\":{\"timeout\":2,\"buttons\":[],\"sgcmdOnTimeout\":"
                + "{\"ver\":\"1.0\",\"cmds\":[" + String.format(event, 2) + "]}}}");
        alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        // Advancing main-looper time by the 2 s timeout dismisses the alert and runs
        // sgcmdOnTimeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(alert.isShowing());
        assertEquals("sg.onEvent(\"tick\", [2]);", lastJs(page));
        cmds(page, "1.0", "{\"c\":\"showAlert\",\"p\":{\"title\":\"T\"}}");
        // Without a timeout the alert is refused with a log naming the missing parameter.
        assertTrue(logged("required parameter 'timeout' is missing"));
    }

    @Test
    public void notificationShowsAndHidesAfterItsTimeout() {
        cmds(loadedPage(), "1.0", "{\"c\":\"presentNotification\",\"p\":{\"presentationType\":\"bottom\",\"content\":\"<b>Hi</b>\","
                + "\"baseUrl\":\"http://localhost/\",\"notificationParams\":{\"a\":\"b\"},\"timeout\":2,\"speedFactor\":2}}");
        // The banner is the newest child of root and sits at the bottom for the "bottom"
        // presentation type.
        SGWebView banner = (SGWebView) activity.root.getChildAt(activity.root.getChildCount() - 1);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(Gravity.BOTTOM, gravity(banner));
        // The banner's onload delivers notificationParams to it as an event.
        cmds(banner, "2.0", "{\"c\":\"onload\"}");
        assertEquals("sg.onEvent(\"notificationParams\", {\"a\":\"b\"});", lastJs(banner));
        // 3 s of looper time covers the 2 s timeout and the hide that follows, after which the
        // banner is detached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(banner.getParent());
    }
}
