package com.telbero.android.lib.controller.cmdhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telbero.android.AppTest;
import com.telbero.android.lib.view.custom.SGWebView;

import org.junit.Test;

public class DispatchTest extends AppTest {

    @Test
    public void broadcastEventReachesOnlyRegisteredPages() {
        SGWebView registered = loadedPage();
        SGWebView other = loadedPage();
        cmds(registered, "1.0", "{\"c\":\"registerEvents\",\"p\":{\"events\":[\"news\"]}}");
        cmds(other, "1.0", "{\"c\":\"broadcastEvent\",\"p\":{\"event\":\"news\",\"parameters\":[1,\"a\"]}}");
        assertEquals("sg.onEvent(\"news\", [1,\"a\"]);", lastJs(registered));
        assertTrue(lastJs(other) == null);
    }
}
