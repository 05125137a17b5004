/*
 * Exercises the data-store commands (web storage, stored pages, cache clearing, variables and the
 * autologin key). Commands are sent either from a loaded page or, through serverCmds, with no web
 * view at all. Each test then checks what reaches the page's scripts, the DAO tables, the
 * activity's page cache and the preferences. Commands are built as JSON strings, mostly from
 * String.format templates, and the assertions come right after the commands that should cause
 * them.
 */
package com.telbero.android.lib.controller.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.Gson;
import com.telbero.android.AppTest;
import com.telbero.android.app.TelberoActivity;
import com.telbero.android.app.TelberoApp;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandler;
import com.telbero.android.lib.core.cache.greeendao.gendao.Page;
import com.telbero.android.lib.core.cache.greeendao.gendao.Resource;
import com.telbero.android.lib.core.cache.greeendao.gendao.Variable;
import com.telbero.android.lib.view.custom.SGWebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.List;
import java.util.Map;

public class DataStoreTest extends AppTest {

    /** Sends commands without a web view, as boot and server answers arrive. */
    static void serverCmds(String commands) {
        // Wraps the commands in a collection with version 1.0 and passes null as the web view.
        // setVariable shows the difference this makes: from a page it stores nothing, while from
        // here it does. Gson parsing into a Map turns every JSON number into a Double.
        SGCommandHandler.getInstance().performCommandsFromCommandCollection(
                new Gson().fromJson("{\"ver\":\"1.0\",\"cmds\":[" + commands + "]}", Map.class), null);
        // Idles before returning so callers can assert the effects straight away.
        idle();
    }

    private String content(SGWebView view) {
        // Reads the data of the view's last loadDataWithBaseURL call as recorded by the
        // Robolectric shadow, which is the content the app last put into that view.
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void webStorageEntryGoesBackToTheAskingPageUntilExpiredOrRemoved() throws InterruptedException {
        SGWebView page = loadedPage();
        // Request template. The serial 12.0 comes back in the event as the string "12".
        String get = "{\"c\":\"getWebStorageEntry\",\"p\":{\"name\":\"%s\",\"serial\":12.0}}";
        // Stores a with no timeout and b with a timeout of 1, then reads both in one batch. The
        // script left last is the answer for b, 1.0.
        cmds(page, "1.0", "{\"c\":\"setWebStorageEntry\",\"p\":{\"name\":\"a\",\"value\":{\"x\":\"y\"}}},"
                + "{\"c\":\"setWebStorageEntry\",\"p\":{\"name\":\"b\",\"value\":1,\"timeout\":1}},"
                + String.format(get, "a") + "," + String.format(get, "b"));
        assertEquals("sg.onEvent(\"webStorageEntry\", [\"12\",1.0]);", lastJs(page));
        // A real sleep rather than looper idling is used, so the test depends on the expiry
        // following real time. 1100 ms outlasts b's timeout of 1.
        Thread.sleep(1100);
        cmds(page, "1.0", String.format(get, "b"));
        assertEquals("sg.onEvent(\"webStorageEntry\", [\"12\",null]);", lastJs(page));
        // a has no timeout, so it survives the same wait and still returns its object unchanged.
        cmds(page, "1.0", String.format(get, "a"));
        assertEquals("sg.onEvent(\"webStorageEntry\", [\"12\",{\"x\":\"y\"}]);", lastJs(page));
        // A set with no value removes the entry, so the read in the same batch gets null.
        cmds(page, "1.0", "{\"c\":\"setWebStorageEntry\",\"p\":{\"name\":\"a\"}}," + String.format(get, "a"));
        assertEquals("sg.onEvent(\"webStorageEntry\", [\"12\",null]);", lastJs(page));
    }

    @Test
    public void setPageStoresAndServesThePageAndReloadsOpenViewsUnlessCacheOnly() {
        // A view already showing p1, used to see whether setting p1 again reloads open views.
        SGWebView open = new SGWebView(activity);
        activity.components.viewLoader.load(open, "p1", false);
        cmds(loadedPage(), "1.0", "{\"c\":\"setPage\",\"p\":{\"pageId\":\"p1\",\"content\":\"one\","
                + "\"baseUrl\":\"http://localhost/\"}}");
        // The stored page keeps its content in a file under the cache directory, and the row
        // points to that file through dataUrl.
        Page page = (Page) TelberoApp.daoSession.getPageDao().load("p1");
        assertTrue(page.dataUrl.startsWith(activity.getCacheDir().getPath()));
        assertEquals("one", content(open));
        assertEquals("http://localhost/", shadowOf(open).getLastLoadDataWithBaseURL().baseUrl);
        // With cacheOnly true the new content is only stored. The open view keeps "one", but a
        // page opened afterwards with openPage gets "two".
        cmds(loadedPage(), "2.0", "{\"c\":\"setPage\",\"p\":{\"pageId\":\"p1\",\"content\":\"two\","
                + "\"baseUrl\":\"http://localhost/\",\"bucket\":\"b\",\"maxAge\":60,\"cacheOnly\":true}},{\"c\":\"openPage\",\"p\":{\"src\":\"p1\"}}");
        assertEquals("one", content(open));
        // openPage appends its view to activity.webViews, so the last entry is the one it opened.
        SGWebView opening = activity.webViews.get(activity.webViews.size() - 1);
        assertEquals("two", content(opening));
        assertEquals("p1", opening.getSrc());
        activity.components.viewLoader.load(open, "app://news/digest.html", false);
        cmds(loadedPage(), "1.0", "{\"c\":\"setPage\",\"p\":{\"pageId\":\"app://news/digest.html\",\"content\":\"d\","
                + "\"baseUrl\":\"http://localhost/\"}},{\"c\":\"openPage\",\"p\":{\"src\":\"http://localhost:8080/news/digest.html#top\"}}");
        // Without cacheOnly the open view is reloaded with "d".
        assertEquals("d", content(open));
        assertEquals("d", content(activity.webViews.get(activity.webViews.size() - 1)));
    }

    @Test
    public void clearCacheDropsByKeyOrBucketThenAll() {
        // Each page gets "b" plus its id as the fourth argument, so the key "bp2" below removes p2
        // as a bucket rather than by page id.
        for (String id : new String[] {"p1", "p2", "p3"}) {
            activity.setPage(id, "http://localhost/", id, "b" + id, 0, true);
        }
        // A cached resource stored under the key "r", removed by key below.
        TelberoApp.daoSession.getResourceDao().insertOrReplace(
                new Resource("r", "text/css", "UTF-8", "{}", 200, "OK", 0, "/none", false));
        // Keeps p1's content file so the test can check that clearing deletes the file and not
        // only the row.
        File p1 = new File(activity.pageCache.get("p1").dataUrl);
        SGWebView page = loadedPage();
        // A single keys list mixes a page id, a bucket and a resource key. Afterwards only p3 is
        // left among the pages and no resource remains.
        cmds(page, "1.1", "{\"c\":\"clearCache\",\"p\":{\"keys\":[\"p1\",\"bp2\",\"r\"]}}");
        assertFalse(p1.exists());
        assertNull(activity.pageCache.get("p2"));
        assertTrue(TelberoApp.daoSession.getResourceDao().loadAll().isEmpty());
        assertEquals(1, TelberoApp.daoSession.getPageDao().loadAll().size());
        // clearCache with no parameters removes every page left.
        cmds(page, "1.0", "{\"c\":\"clearCache\"}");
        assertTrue(TelberoApp.daoSession.getPageDao().loadAll().isEmpty());
    }

    @Test
    public void setVariableSetsReplacesAndRemovesButNotFromAPage() {
        String set = "{\"c\":\"setVariable\",\"p\":{\"name\":\"v\",\"value\":\"%s\"}}";
        // Sent from a page, setVariable stores nothing.
        cmds(loadedPage(), "1.0", String.format(set, "0"));
        List<?> rows = TelberoApp.daoSession.getVariableDao().loadAll();
        assertTrue(rows.isEmpty());
        // With no web view, two sets of the same name leave one row holding the last value, "2".
        serverCmds(String.format(set, "1") + "," + String.format(set, "2"));
        rows = TelberoApp.daoSession.getVariableDao().loadAll();
        assertEquals(1, rows.size());
        assertEquals("2", ((Variable) rows.get(0)).value);
        // A set without a value deletes the variable.
        serverCmds("{\"c\":\"setVariable\",\"p\":{\"name\":\"v\"}}");
        assertTrue(TelberoApp.daoSession.getVariableDao().loadAll().isEmpty());
    }

    @Test
    public void autologinKeyIsStoredAndSentWhenTheBootPageLoads() {
        cmds(loadedPage(), "1.0", "{\"c\":\"setAutologinKey\",\"p\":{\"key\":\"k1\"}}");
        // A newly built activity sends the stored key as the X-Autologin-Key header when its boot
        // view loads.
        TelberoActivity next = Robolectric.buildActivity(TelberoActivity.class).setup().get();
        assertEquals("k1", shadowOf(next.bootWebView).getLastAdditionalHttpHeaders().get("X-Autologin-Key"));
        // Sending setAutologinKey with no key leaves the text "null" in the preference, not a
        // missing entry.
        cmds(loadedPage(), "1.0", "{\"c\":\"setAutologinKey\"}");
        assertEquals("null", TelberoApp.preferences.getString("sg_sp_autologin_key", null));
    }
}
