/*
 * Robolectric tests of how the command collections a page sends are dispatched. The "ver" of each
 * collection selects a handler version, checked through the class name of the handler singleton.
 * Malformed collections and invalid commands are logged and skipped without stopping the rest of
 * the collection. Events that are broadcast reach only the pages that registered for them. Results
 * are read from the last script evaluated in a page, from the analytics tracker's sent events and
 * from the log.
 */
package com.telbero.android.lib.controller.cmdhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.analytics.tracking.AnalyticsTracker;
import com.telbero.android.AppTest;
import com.telbero.android.lib.view.custom.SGWebView;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DispatchTest extends AppTest {

    private static final String REGISTER = "{\"c\":\"registerEvents\",\"p\":{\"events\":[\"news\"]}}";
    /**
     * Sent without parameters, this arrives as an empty array.
     */
    private static final String BROADCAST = "{\"c\":\"broadcastEvent\",\"p\":{\"event\":\"news\"}}";

    @Test
    public void broadcastEventReachesOnlyRegisteredPages() {
        SGWebView registered = loadedPage();
        SGWebView other = loadedPage();
        cmds(registered, "1.0", REGISTER);
        // The sending page never registered, so it receives nothing, and its parameters reach the
        // registered page unchanged as a JSON array.
        cmds(other, "1.0", "{\"c\":\"broadcastEvent\",\"p\":{\"event\":\"news\",\"parameters\":[1,\"a\"]}}");
        assertEquals("sg.onEvent(\"news\", [1,\"a\"]);", lastJs(registered));
        assertNull(lastJs(other));
        cmds(other, "1.0", BROADCAST);
        assertEquals("sg.onEvent(\"news\", []);", lastJs(registered));
    }

    @Test
    public void eachVersionRunsOnItsHandlerAndUnknownOnesOnTheLast() {
        SGWebView page = loadedPage();
        String[][] versions = {{"1.0", "SGCommandHandler_1_0"}, {"1.1", "SGCommandHandler_1_1"},
                {"1.2", "SGCommandHandler_1_2"}, {"2.0", "SGCommandHandler_2_0"}};
        for (String[] version : versions) {
            cmds(page, version[0], REGISTER);
            // After each collection, the singleton is the handler of that collection's version.
            assertEquals(version[1], SGCommandHandler.getInstance().getClass().getSimpleName());
        }
        // openPage of 1.1 is tracked, that of 1.0 is not
        AnalyticsTracker.sentEvents.clear();
        cmds(page, "1.0", "{\"c\":\"openPage\",\"p\":{\"src\":\"http://localhost/a\"}}");
        assertTrue(AnalyticsTracker.sentEvents.isEmpty());
        cmds(page, "1.1", "{\"c\":\"openPage\",\"p\":{\"src\":\"http://localhost/a\"}}");
        assertEquals("openPage", AnalyticsTracker.sentEvents.get(0).get("event"));
        // a command of 1.2 is unknown to 1.1
        cmds(page, "1.1", "{\"c\":\"deepLinkResponseFinished\",\"p\":{\"linkSerial\":1}}");
        // The handler looks up a method named after the command plus "_spec"; version 1.1 has none
        // for this command.
        assertTrue(logged("NoSuchMethodException : deepLinkResponseFinished_spec"));
        // 9.9 matches no handler, so the collection runs on the last one used, 1.1 here, and both
        // its commands still take effect.
        cmds(page, "9.9", REGISTER + "," + BROADCAST);
        assertEquals("SGCommandHandler_1_1", SGCommandHandler.getInstance().getClass().getSimpleName());
        assertEquals("sg.onEvent(\"news\", []);", lastJs(page));
    }

    @Test
    public void badCollectionsAndCommandsAreLoggedAndSkipped() {
        SGWebView page = loadedPage();
        // Neither a collection without cmds nor one whose ver is a number runs. If the register
        // command had run, the broadcast ending the next collection would have reached this page,
        // so the null check below proves it was skipped as well.
        send(page, "{\"ver\":\"2.0\"}");
        send(page, "{\"ver\":2,\"cmds\":[" + REGISTER + "]}");
        assertTrue(logged("malformed command collection"));
        // Each invalid command is logged and skipped while the rest still run: an unknown name,
        // events given as a string rather than a list, a missing targetTab, and an animation value
        // not allowed. An extra key on vibrate does not make it invalid.
        cmds(page, "2.0", "{\"c\":\"noSuchCommand\"},"
                + "{\"c\":\"registerEvents\",\"p\":{\"events\":\"news\"}},"
                + "{\"c\":\"showTab\",\"p\":{}},"
                + "{\"c\":\"openScanner\",\"p\":{\"src\":\"x\",\"animation\":\"spin\"}},"
                + "{\"c\":\"vibrate\",\"p\":{\"style\":\"once\",\"unknownKey\":1}},"
                + BROADCAST);
        assertTrue(logged("NoSuchMethodException : noSuchCommand_spec"));
        assertTrue(logged("registerEvents is not valid"));
        assertTrue(logged("required parameter 'targetTab' is missing"));
        assertTrue(logged("value 'spin' of 'animation' is not allowed"));
        assertFalse(logged("vibrate is not valid"));
        // The register command was rejected, so the broadcast reached no page.
        assertNull(lastJs(page));
        cmds(page, "2.0", REGISTER + "," + BROADCAST);
        assertEquals("sg.onEvent(\"news\", []);", lastJs(page));
    }

    @Test
    public void performCommandsFromCommandListRunsTheListOnThatVersion() {
        SGWebView page = loadedPage();
        Map<String, Object> register = new HashMap<>();
        register.put("c", "registerEvents");
        register.put("p", Collections.singletonMap("events", Arrays.asList("news")));
        // Takes commands already parsed into maps, like the JSON of a collection, along with their
        // version.
        SGCommandHandler.getInstance().performCommandsFromCommandList(Collections.singletonList(register), "1.2", page);
        assertEquals("SGCommandHandler_1_2", SGCommandHandler.getInstance().getClass().getSimpleName());
        // A null list is logged, and nothing runs.
        SGCommandHandler.getInstance().performCommandsFromCommandList(null, "1.2", page);
        assertTrue(logged("cannot execute commands from direct command list"));
        // A broadcast from the app itself reaches the page registered through the list.
        activity.broadcastEvent("news", new org.json.JSONArray());
        assertEquals("sg.onEvent(\"news\", []);", lastJs(page));
    }

    @Test
    public void commandsWithoutImplementationResolveAndReturn() {
        SGWebView page = loadedPage();
        // Version 1.1 has these commands without an implementation: each is logged as unsupported
        // in this version and returns. No method lookup fails, and terminateApp leaves the
        // activity running.
        cmds(page, "1.1", "{\"c\":\"setConnectionLossMonitoringEnabled\"},{\"c\":\"terminateApp\"},"
                + "{\"c\":\"setPreferredStatusBarStyle\"}");
        assertTrue(logged("'setConnectionLossMonitoringEnabled' in this version"));
        assertTrue(logged("'terminateApp' in this version"));
        assertFalse(logged("NoSuchMethodException"));
        assertFalse(activity.isFinishing());
    }
}
