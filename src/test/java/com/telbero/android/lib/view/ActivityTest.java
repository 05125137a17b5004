/*
 * Robolectric tests that drive TelberoActivity through JSON command strings and check boot, boot
 * failover, delayed commands, the maintenance overlay and deep links. The helpers build the
 * command JSON. registeredPage gives a loaded page that listens for "news" and "deepLink", so
 * running BROADCAST shows up as NEWS in that page's last script. Timer paths are tested by
 * advancing the main looper with idleFor. The activity, cmds, loadedPage, lastJs and logged come
 * from AppTest.
 */
package com.telbero.android.lib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.telbero.android.AppTest;
import com.telbero.android.app.TelberoActivity;
import com.telbero.android.app.TelberoApp;
import com.telbero.android.lib.controller.boot.AppBootState;
import com.telbero.android.lib.controller.boot.BootStateRecorder;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandler;
import com.telbero.android.lib.core.cache.CacheEntry;
import com.telbero.android.lib.core.cache.greeendao.gendao.StringResource;
import com.telbero.android.lib.view.custom.SGWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Locale;
import java.util.Map;

public class ActivityTest extends AppTest {

    /**
     * Tests use this command as a marker: once a page has registered for "news", running it makes
     * that page evaluate NEWS.
     */
    private static final String BROADCAST = "{\"c\":\"broadcastEvent\",\"p\":{\"event\":\"news\"}}";
    private static final String NEWS = "sg.onEvent(\"news\", []);";

    /**
     * Registers with protocol version 2.0 for both events, so the same page serves the broadcast
     * tests and the deep link tests.
     */
    private SGWebView registeredPage() {
        SGWebView page = loadedPage();
        cmds(page, "2.0", "{\"c\":\"registerEvents\",\"p\":{\"events\":[\"news\",\"deepLink\"]}}");
        return page;
    }

    /**
     * The commands are spliced raw into a JSON array. Callers pass comma-separated command
     * objects, or "" for an empty array, and the command is sent through the boot web view.
     */
    private void bootApp(String identifier, String commands) {
        cmds(activity.bootWebView, "2.0", "{\"c\":\"bootApp\",\"p\":{\"identifier\":\"" + identifier
                + "\",\"cmds\":[" + commands + "]}}");
    }

    /**
     * Gson parses the collection into a plain Map, which needs the unchecked suppression. It is
     * handed over with null in place of a web view, as if the commands came from no page.
     */
    @SuppressWarnings("unchecked")
    private static void runWithoutWebView(String commands) {
        SGCommandHandler.getInstance().performCommandsFromCommandCollection(
                new Gson().fromJson("{\"ver\":\"2.0\",\"cmds\":[" + commands + "]}", Map.class), null);
    }

    @Test
    public void startShowsSplashAndLoadsTheBootPage() {
        assertEquals(View.VISIBLE, activity.splashScreenContainer.getVisibility());
        assertEquals("http://localhost:8080/boot.html", shadowOf(activity.bootWebView).getLastLoadedUrl());
        assertTrue(activity.controllers.getBootState().failoverCountDownTimer != null);
    }

    @Test
    public void firstBootRunsSafeCommandsFirstAndTheOthersAfterComplete() {
        SGWebView page = registeredPage();
        TelberoApp.cache.put(new CacheEntry("old", "{}"));
        // Before any bootApp, setAutologinKey takes effect at once, while the broadcast is held
        // back. The page has no script yet and one listener waits in the boot state.
        runWithoutWebView("{\"c\":\"setAutologinKey\",\"p\":{\"key\":\"k1\"}}," + BROADCAST);
        AppBootState state = activity.controllers.getBootState();
        assertEquals("k1", activity.controllers.sessionState.autologinKey);
        assertNull(lastJs(page));
        assertEquals(1, state.listeners.size());

        // The bootApp releases the held broadcast. It also drops the old cache entry, caches the
        // boot commands under "main" and records the executed flag in preferences, without shadow
        // recording.
        bootApp("main", BROADCAST);
        assertEquals(NEWS, lastJs(page));
        assertTrue(state.bootAppExecuted && !state.safeBootExecution && state.listeners.isEmpty());
        assertNull(TelberoApp.cache.get("old"));
        assertTrue(TelberoApp.cache.get("main").value.contains("broadcastEvent"));
        assertTrue(TelberoApp.preferences.preferences.contains(BootStateRecorder.KEY_BOOT_APP_EXECUTED));
        assertFalse(activity.controllers.shadowMode.recording);
    }

    @Test
    public void secondBootResetsTheAppAndRecordsInShadowMode() {
        bootApp("main", "{\"c\":\"openPage\",\"p\":{\"src\":\"http://localhost/a\"}},"
                + "{\"c\":\"setPage\",\"p\":{\"pageId\":\"p\",\"content\":\"c\",\"baseUrl\":\"http://localhost/\"}}");
        assertEquals(1, activity.tabContainer.getChildCount());
        activity.controllers.sessionState.setAutologinKey("k1");
        activity.bootWebView.loadUrl("about:blank");
        // A second bootApp shows the loading text in the overlay while it clears the session key,
        // the tabs and the stored pages. Shadow mode recording is switched on and kept in
        // preferences, and the overlay is gone once the boot is done.
        bootApp("main", "");
        assertEquals(activity.getString(com.telbero.android.R.string.boot_app_data_is_loading),
                activity.interjectionOverlay.textView.getText().toString());
        assertNull(activity.controllers.sessionState.autologinKey);
        assertEquals(0, activity.tabContainer.getChildCount());
        assertTrue(TelberoApp.daoSession.getPageDao().loadAll().isEmpty());
        assertEquals("http://localhost:8080/boot.html", shadowOf(activity.bootWebView).getLastLoadedUrl());
        assertTrue(activity.controllers.shadowMode.recording);
        assertTrue(TelberoApp.preferences.getBoolean("shadowModeRecording", false));
        assertEquals(View.GONE, activity.interjectionOverlay.getVisibility());
    }

    @Test
    public void failoverReplaysTheBackupWhenNoBootArrives() {
        SGWebView page = registeredPage();
        TelberoApp.cache.put(new CacheEntry("main", "{\"ver\":\"2.0\",\"cmds\":[" + BROADCAST + "]}"));
        // After 9 seconds the failover has not fired. By 11 seconds it has replayed the cached
        // "main" collection and hidden the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNull(lastJs(page));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(NEWS, lastJs(page));
        assertTrue(activity.controllers.getBootState().bootAppExecuted);
        assertTrue(activity.appController.splashState.hidden);
    }

    @Test
    public void failoverAfterABootAppOnlyHidesTheSplashAndStopsWithItsActivity() {
        SGWebView page = registeredPage();
        bootApp("main", BROADCAST);
        page.evaluateJavascript("", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("", lastJs(page));
        assertTrue(activity.appController.splashState.hidden);
        // A fresh activity is built to get hold of its own failover timer, which its destroy must
        // cancel.
        ActivityController<TelberoActivity> next = Robolectric.buildActivity(TelberoActivity.class).setup();
        CountDownTimer failover = next.get().controllers.getBootState().failoverCountDownTimer;
        next.destroy();
        assertTrue(shadowOf(failover).isCancelled());
    }

    @Test
    public void performCommandsAfterDelay() {
        SGWebView page = registeredPage();
        // A delay of 0 runs the commands at once. The delay is in seconds: 1.5 has not fired at
        // 1400 ms but has at 1600 ms. A negative delay is only logged.
        cmds(page, "1.1", "{\"c\":\"performCommandsAfterDelay\",\"p\":{\"delay\":0,\"cmds\":[" + BROADCAST + "]}}");
        assertEquals(NEWS, lastJs(page));
        page.evaluateJavascript("", null);
        cmds(page, "1.1", "{\"c\":\"performCommandsAfterDelay\",\"p\":{\"delay\":1.5,\"cmds\":[" + BROADCAST + "]}}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertEquals("", lastJs(page));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(NEWS, lastJs(page));
        cmds(page, "1.1", "{\"c\":\"performCommandsAfterDelay\",\"p\":{\"delay\":-1,\"cmds\":[]}}");
        assertTrue(logged("can not performCommandsAfterDelay() with the given delay: -1.0"));
    }

    @Test
    public void maintenanceModeShowsTheOverlayWithTheStoredTextOfTheLanguage() {
        // The German text is stored, but the first overlay shows the bundled resource for the
        // default locale. Switching the default Locale to German makes enterMaintenanceMode pick
        // the stored text. The finally block restores the locale for the other tests.
        TelberoApp.daoSession.getStringResourceDao().insert(new StringResource(null, "Gleich zurück",
                "maintenance_mode", "de"));
        cmds(loadedPage(), "1.0", "{\"c\":\"setMaintenanceMode\"}");
        assertEquals(View.VISIBLE, activity.interjectionOverlay.getVisibility());
        assertEquals(activity.getString(com.telbero.android.R.string.maintenance_mode),
                activity.interjectionOverlay.textView.getText().toString());
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMAN);
        try {
            SGActivityAbstract.enterMaintenanceMode();
            assertEquals("Gleich zurück", activity.interjectionOverlay.textView.getText().toString());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void deepLinkIntentFilterTakesTheAppScheme() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("telbero://a"));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(TelberoActivity.class.getName(),
                activity.getPackageManager().resolveActivity(link, 0).activityInfo.name);
    }

    @Test
    public void deepLinkThatStartsTheAppGoesOnceToTheFirstPageRegisteringForIt() {
        // A link in the launch intent goes, with serial 1 and its slashes JSON-escaped, to the
        // first page that registers. A second page registering afterwards gets nothing.
        activity = Robolectric.buildActivity(TelberoActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("telbero://product/881"))).setup().get();
        assertEquals("sg.onEvent(\"deepLink\", [1,\"telbero:\\/\\/product\\/881\"]);", lastJs(registeredPage()));
        assertNull(lastJs(registeredPage()));
    }

    @Test
    public void deepLinkIsAnsweredAndOnlyTheLatestSerialHidesTheOverlay() {
        SGWebView page = registeredPage();
        // Two links get serials 1 and 2, and only the latest is sent out. The overlay stays up
        // until deepLinkResponseFinished names serial 2. That also resets lastReceivedSerial to
        // -1, while finishing serial 1 changes nothing.
        for (String link : new String[]{"telbero://a", "telbero://b"}) {
            activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
        assertEquals("sg.onEvent(\"deepLink\", [2,\"telbero:\\/\\/b\"]);", lastJs(page));
        assertEquals(View.VISIBLE, activity.interjectionOverlay.getVisibility());
        cmds(page, "1.2", "{\"c\":\"deepLinkResponse\",\"p\":{\"linkSerial\":2,\"cmds\":[" + BROADCAST + "]}}");
        assertEquals(NEWS, lastJs(page));
        cmds(page, "1.2", "{\"c\":\"deepLinkResponseFinished\",\"p\":{\"linkSerial\":1}}");
        assertEquals(View.VISIBLE, activity.interjectionOverlay.getVisibility());
        cmds(page, "1.2", "{\"c\":\"deepLinkResponseFinished\",\"p\":{\"linkSerial\":2}}");
        assertEquals(View.GONE, activity.interjectionOverlay.getVisibility());
        assertEquals(-1, activity.controllers.deepLinkState.lastReceivedSerial);
    }
}
