/*
 * Answers a page's data request either from a still-valid cached GET response or through an HTTP
 * call on a shared thread pool. The cache lookup and its read run on the caller's thread and
 * answer at once. Otherwise the worker sends the request, may store the body in a file plus a
 * DATA_RESPONSE row, and posts the answer back to the main looper.
 */
package com.telbero.android.lib.controller.data;

import android.os.Handler;
import android.os.Looper;

import com.telbero.android.app.TelberoApp;
import com.telbero.android.lib.controller.logging.AppLogger;
import com.telbero.android.lib.core.cache.greeendao.gendao.DataResponse;
import com.telbero.android.lib.core.cache.greeendao.gendao.DataResponseDao;
import com.telbero.android.lib.view.SGActivityAbstract;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the data requests of the pages off the UI thread; the answers go to the
 * {@link DataResponseHandler} on the main thread. A GET answer with Cache-Control max-age is kept
 * on table DATA_RESPONSE and served from there while valid.
 */
public class DataRequestHandler {

    /**
     * Static, so every instance shares one pool; a cached pool creates threads as needed, so
     * concurrent requests do not wait for each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private final String logTag = getClass().getSimpleName();
    private final SGActivityAbstract activity;

    public DataRequestHandler(SGActivityAbstract activity) {
        this.activity = activity;
    }

    /**
     * GET, or POST when there is a body (sent with bodyContentType). A failed request answers
     * status 0.
     */
    public void sendRequest(String requestId, String url, String body, String bodyContentType) {
        DataResponseDao dao = TelberoApp.daoSession.getDataResponseDao();
        // Only GETs, which have no body, consult the cache, keyed by the URL itself; a POST always
        // goes to the network.
        DataResponse cached = body == null ? (DataResponse) dao.load(url) : null;
        // validUntil is an absolute time in epoch milliseconds. An expired row is not deleted
        // here; a later cacheable answer for the same URL replaces it.
        if (cached != null && cached.validUntil > System.currentTimeMillis()) {
            try {
                answer(requestId, cached.status, CacheManager.read(cached.dataUrl), cached.bodyContentType);
                return;
            } catch (IOException e) {
                AppLogger.warn(logTag, "Cannot read cached response " + url + ": " + e);
            }
        }
        executor.execute(() -> {
            // If an IOException is thrown, these defaults reach the page: status 0 with null body
            // and type.
            int status = 0;
            String text = null;
            String type = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (body != null) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    if (bodyContentType != null) {
                        connection.setRequestProperty("Content-Type", bodyContentType);
                    }
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                status = connection.getResponseCode();
                type = connection.getContentType();
                byte[] data;
                // For status 400 and above the body comes from the error stream, which can be
                // null, giving an empty body.
                try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                    data = in == null ? new byte[0] : CacheManager.readAll(in);
                }
                text = new String(data, StandardCharsets.UTF_8);
                // For "public, max-age=60" this is 60, so the row stays valid for now plus 60000
                // ms; with no max-age it is -1 and nothing is stored.
                long maxAge = CacheManager.maxAge(connection.getHeaderField("Cache-Control"));
                if (body == null && status == HttpURLConnection.HTTP_OK && maxAge > 0) {
                    File file = CacheManager.file("data", url);
                    CacheManager.write(file, data);
                    dao.insertOrReplace(new DataResponse(url, requestId, type == null ? "" : type, file.getPath(),
                            null, status, System.currentTimeMillis() + maxAge * 1000));
                }
            } catch (IOException e) {
                AppLogger.warn(logTag, "Data request " + url + " failed: " + e);
            }
            final int finalStatus = status;
            final String finalText = text;
            final String finalType = type;
            // Posted to the main looper because the answer fires an event into a web view.
            new Handler(Looper.getMainLooper()).post(() -> answer(requestId, finalStatus, finalText, finalType));
        });
    }

    private void answer(String requestId, int status, String text, String type) {
        activity.appController.dataResponseHandler.onDataResponse(requestId, status, text, type);
    }
}
