package com.telbero.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telbero.android.app.TelberoActivity;
import com.telbero.android.lib.view.custom.SGWebView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the launcher activity; pages send their JSON through the "sg" bridge of a web view.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected TelberoActivity activity;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(TelberoActivity.class).setup().get();
    }

    /**
     * Sends a command collection from the page of the web view, as its script does.
     */
    protected void send(SGWebView page, String json) {
        ((SGWebView.Bridge) shadowOf(page).getJavascriptInterface("sg")).performCommands(json);
        idle();
    }

    /**
     * Sends commands of the given version from the page, given as "{...},{...}".
     */
    protected void cmds(SGWebView page, String version, String commands) {
        send(page, "{\"ver\":\"" + version + "\",\"cmds\":[" + commands + "]}");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The last script the app ran in the page, such as an sg.onEvent(...) call.
     */
    protected static String lastJs(SGWebView page) {
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    /**
     * Whether the app logged a message containing the text.
     */
    protected static boolean logged(String text) {
        return org.robolectric.shadows.ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text));
    }

    /**
     * A page that has loaded (sent onload), so its events are sent at once.
     */
    protected SGWebView loadedPage() {
        SGWebView page = new SGWebView(activity);
        page.loadUrl("http://localhost/page.html");
        cmds(page, "2.0", "{\"c\":\"onload\"}");
        return page;
    }
}
