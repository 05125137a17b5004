/*
 * Tests resource caching and data requests against a real local HTTP server, counting its hits to
 * tell network loads from cached answers. Resource loads go straight through the activity's
 * WebViewClient.shouldInterceptRequest with a request built as a dynamic proxy. Monitoring and
 * data requests are driven by commands from a loaded page. Results are read from the resource
 * table, the intercepted response body, the hit counter and the page's last script. The server is
 * started before and stopped after each test, so base and hits belong to one test.
 */
package com.telbero.android.lib.controller.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.sun.net.httpserver.HttpServer;
import com.telbero.android.AppTest;
import com.telbero.android.app.TelberoApp;
import com.telbero.android.lib.core.cache.greeendao.gendao.Resource;
import com.telbero.android.lib.view.custom.SGWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpCacheTest extends AppTest {

    private HttpServer server;
    private String base;
    /**
     * Counts every request the server handles. The handler runs on a server thread, hence the
     * atomic counter.
     */
    private final AtomicInteger hits = new AtomicInteger();

    /** Answers "METHOD:body" with the request's Content-Type, cacheable for a minute. */
    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, and base is built from the port it chose.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            // The body echoes the request method and the request body, so a GET answers "GET:" and
            // a POST of "a1" answers "POST:a1".
            byte[] answer = (exchange.getRequestMethod() + ":" + new String(
                    exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            // Without a request Content-Type the answer is text/css, which every plain GET here
            // gets.
            exchange.getResponseHeaders().add("Content-Type", type == null ? "text/css" : type);
            // max-age=60 makes every answer cacheable, which the repeated-load checks depend on.
            exchange.getResponseHeaders().add("Cache-Control", "max-age=60");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        // stop(0) closes the server at once without waiting for open exchanges.
        server.stop(0);
    }

    private WebResourceResponse load(SGWebView page, String url) {
        // WebResourceRequest is an interface, so a dynamic proxy implements it. It answers getUrl,
        // getMethod and getRequestHeaders, and returns false for every other method.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("getUrl")
                        ? Uri.parse(url) : method.getName().equals("getMethod") ? "GET"
                        : method.getName().equals("getRequestHeaders") ? new HashMap<>() : false);
        // A null result means the client leaves the load to the WebView.
        return activity.webViewClient.shouldInterceptRequest(page, request);
    }

    private static String text(WebResourceResponse response) throws IOException {
        // Reads the whole response stream as UTF-8.
        return new String(response.getData().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void monitoredResourcesAreStoredAndServedAndOnCompletionRunsAfterTheTimeout() throws IOException {
        SGWebView page = loadedPage();
        // The completion commands contain a getWebStorageEntry, so its event on the page shows
        // when onCompletion has run, told apart by serial 1 or 2.
        String onCompletion = "\"onCompletion\":[{\"c\":\"getWebStorageEntry\",\"p\":{\"name\":\"x\",\"serial\":%d}}]";
        // While monitoring is on, a loaded resource is fetched from the server and stored in the
        // resource table under its URL.
        cmds(page, "1.0", "{\"c\":\"startMonitoringResources\"}");
        assertEquals("GET:", text(load(page, base + "a.css")));
        Resource resource = (Resource) TelberoApp.daoSession.getResourceDao().load(base + "a.css");
        assertEquals("text/css", resource.mimeType);
        assertEquals(200, resource.statusCode);
        // Stopping with no timeout runs onCompletion right away.
        cmds(page, "1.0", "{\"c\":\"stopMonitoringResources\",\"p\":{" + String.format(onCompletion, 1) + "}}");
        assertEquals("sg.onEvent(\"webStorageEntry\", [\"1\",null]);", lastJs(page));
        // The second load comes from the stored resource, so hits stays at 1.
        assertEquals("GET:", text(load(page, base + "a.css")));
        assertEquals(1, hits.get());
        // With ignore_cache set to 1, the client returns null for the same URL.
        TelberoApp.preferences.putInt("sg_sp_app_config_ignore_cache", 1);
        assertNull(load(page, base + "a.css"));

        // Version 1.1 with a timeout of 5, so monitoring goes on and b.css is still fetched and
        // counted.
        cmds(page, "1.1", "{\"c\":\"startMonitoringResources\"},{\"c\":\"stopMonitoringResources\",\"p\":{"
                + String.format(onCompletion, 2) + ",\"timeout\":5}}");
        load(page, base + "b.css");
        assertEquals(2, hits.get());
        // Monitoring is still on after 4 looper seconds. The fifth second ends it and runs
        // onCompletion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(activity.appController.resourceMonitor.monitoring);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.appController.resourceMonitor.monitoring);
        assertEquals("sg.onEvent(\"webStorageEntry\", [\"2\",null]);", lastJs(page));
    }

    private String awaitAnswer(SGWebView page, String json) throws InterruptedException {
        // The loop compares by reference, so any new script object from lastJs ends the wait.
        String before = lastJs(page);
        cmds(page, "1.0", json);
        // Polls at most 200 times 20 ms, about 4 s, idling each time, because the answer arrives
        // asynchronously.
        for (int i = 0; i < 200 && before == lastJs(page); i++) {
            Thread.sleep(20);
            idle();
        }
        return lastJs(page);
    }

    @Test
    public void dataRequestsAnswerTheAskingPageAndCacheableAnswersAreServedAgain() throws InterruptedException {
        TelberoApp.preferences.putString("sg_sp_app_config_base_url", base);
        SGWebView page = loadedPage();
        String get = "{\"c\":\"sendDataRequest\",\"p\":{\"serial\":\"%s\",\"src\":\"app://d\"}}";
        assertEquals("sg.onEvent(\"dataResponse\", [\"3\",200,\"GET:\",\"text/css\"]);",
                awaitAnswer(page, String.format(get, "3")));
        // The same request again is answered from the cache, so hits stays at 1.
        assertEquals("sg.onEvent(\"dataResponse\", [\"4\",200,\"GET:\",\"text/css\"]);",
                awaitAnswer(page, String.format(get, "4")));
        assertEquals(1, hits.get());
        // A POST with a body and a bodyContentType sent to the full URL. The server echoes that
        // type, and the event carries both.
        assertEquals("sg.onEvent(\"dataResponse\", [\"5\",200,\"POST:a1\",\"text/plain\"]);", awaitAnswer(page,
                "{\"c\":\"sendDataRequest\",\"p\":{\"serial\":\"5\",\"src\":\"" + base + "d\",\"body\":\"a1\","
                        + "\"bodyContentType\":\"text/plain\"}}"));
    }

    @Test
    public void dataResponseComesOnlyWithoutAWebView() {
        SGWebView page = loadedPage();
        // The serial is the page's unique id, a colon and 7. The event gives back only "7", and
        // the prefix decides which page receives it.
        String answer = "{\"c\":\"dataResponse\",\"p\":{\"serial\":\"" + page.getUniqueIdAsString()
                + ":7\",\"status\":201,\"body\":\"b\",\"bodyContentType\":\"text/plain\"}}";
        // Sent from a page, dataResponse produces no script.
        cmds(page, "1.0", answer);
        assertNull(lastJs(page));
        // The boot state is completed before the same answer is sent with no web view, and it then
        // reaches the page named in the serial.
        activity.controllers.getBootState().complete();
        DataStoreTest.serverCmds(answer);
        assertEquals("sg.onEvent(\"dataResponse\", [\"7\",201,\"b\",\"text/plain\"]);", lastJs(page));
    }
}
