/*
 * Intercepts the web view's GET requests over http or https and answers them from locally stored
 * resources; returning null anywhere lets the web view load the request itself. While the
 * activity's resource monitor is monitoring, every such request goes through fetch, which
 * downloads it, writes the body to a file, saves a Resource row keyed by URL and then tells the
 * monitor. At other times, a row that has not expired is answered from its file, with its stored
 * headers. Any I/O failure is logged and also ends in null.
 */
package com.telbero.android.lib.view.custom;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.app.TelberoApp;
import com.telbero.android.lib.controller.data.CacheManager;
import com.telbero.android.lib.controller.logging.AppLogger;
import com.telbero.android.lib.controller.resources.ResourceMonitor;
import com.telbero.android.lib.core.cache.greeendao.gendao.Resource;
import com.telbero.android.lib.core.cache.greeendao.gendao.ResourceDao;
import com.telbero.android.lib.view.SGActivityAbstract;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The client of every SGWebView. While the resource monitor runs, it fetches each resource the
 * pages request itself, stores it on table RESOURCE (its content in a file) and returns it; at other
 * times a valid stored resource is served from there, unless the preferences say to ignore the cache.
 */
public class SGWebViewClient extends WebViewClient {

    private final String logTag = getClass().getSimpleName();
    /**
     * Source of the resource monitor and the shadow-mode recording flag, both read anew on each
     * request.
     */
    private final SGActivityAbstract activity;

    public SGWebViewClient(SGActivityAbstract activity) {
        this.activity = activity;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        // Other methods, such as POST, and other schemes, such as file: or data:, are left to the
        // web view; the "http" prefix admits https too.
        if (!"GET".equals(request.getMethod()) || !url.startsWith("http")) {
            return null;
        }
        ResourceDao dao = TelberoApp.daoSession.getResourceDao();
        ResourceMonitor monitor = activity.appController.resourceMonitor;
        try {
            // While monitoring, stored rows are never read, so each request is fetched again and
            // replaces its row.
            if (monitor.monitoring) {
                return fetch(url, request.getRequestHeaders(), dao, monitor);
            }
            // Rows are keyed by URL, as fetch creates them.
            Resource resource = TelberoApp.preferences.shouldIgnoreCache() ? null : (Resource) dao.load(url);
            // A validUntil of 0 means no expiry; otherwise it is epoch milliseconds, e.g. a row
            // stored at 1,000,000 with max-age 60 is served until 1,060,000.
            if (resource != null && (resource.validUntil == 0 || resource.validUntil > System.currentTimeMillis())) {
                // fetch stored the headers as a JSON object of strings, so they map straight back.
                Map<String, String> headers = new Gson().fromJson(resource.responseHeaders,
                        new TypeToken<Map<String, String>>() { }.getType());
                // If the file is gone, FileInputStream throws, and the catch below turns that into
                // null.
                return response(resource, headers, new FileInputStream(resource.dataUrl));
            }
        } catch (IOException e) {
            AppLogger.warn(logTag, "Cannot serve " + url + ": " + e);
        }
        return null;
    }

    /**
     * Fetches and stores the resource, valid for the max-age of its Cache-Control header, else
     * without expiry. Only successful answers are stored.
     */
    private WebResourceResponse fetch(String url, Map<String, String> requestHeaders, ResourceDao dao,
                                      ResourceMonitor monitor) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Passes the page's own request headers on, so the server sees the same request.
        for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        File file = CacheManager.file("resources", url);
        // For an error status, getInputStream throws, so no row is written. The row below is
        // inserted only after the whole body is in its file.
        try (InputStream in = connection.getInputStream()) {
            CacheManager.write(file, CacheManager.readAll(in));
        }
        Map<String, String> headers = new HashMap<>();
        // The status line comes with a null key and is skipped; repeated values are joined, e.g.
        // Vary [Accept, Origin] gives "Accept, Origin".
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() != null) {
                headers.put(header.getKey(), String.join(", ", header.getValue()));
            }
        }
        String contentType = connection.getContentType();
        // "text/html; charset=ISO-8859-1" splits into mime type "text/html" and encoding
        // "ISO-8859-1"; without a charset, the encoding falls back to UTF-8.
        String[] type = (contentType == null ? "application/octet-stream" : contentType).split(";\\s*charset=");
        long maxAge = CacheManager.maxAge(connection.getHeaderField("Cache-Control"));
        String reason = connection.getResponseMessage();
        // A negative maxAge means none was found, giving validUntil 0; max-age=300 gives now plus
        // 300,000 ms. An empty reason phrase becomes "OK", as the response needs a non-empty one.
        Resource resource = new Resource(url, type[0].trim(), type.length > 1 ? type[1].trim() : "UTF-8",
                new Gson().toJson(headers), connection.getResponseCode(), reason == null || reason.isEmpty() ? "OK" : reason,
                maxAge >= 0 ? System.currentTimeMillis() + maxAge * 1000 : 0, file.getPath(),
                activity.controllers.shadowMode.recording);
        // Replaces any earlier row for the same URL.
        dao.insertOrReplace(resource);
        monitor.onResourceStored(url);
        // The network stream is already read and closed, so the answer is served from the file
        // just written.
        return response(resource, headers, new FileInputStream(file));
    }

    private static WebResourceResponse response(Resource resource, Map<String, String> headers, InputStream data) {
        return new WebResourceResponse(resource.mimeType, resource.encoding, resource.statusCode,
                resource.reasonPhrase, headers, data);
    }
}
