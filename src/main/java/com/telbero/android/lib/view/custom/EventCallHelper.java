/*
 * Builds one JavaScript call per event and either runs it in the owning web view at once or queues
 * it, depending on the view's loaded flag. SGWebView clears that flag on every load, and
 * SGActivityAbstract.onWebViewLoaded sets it and calls flush. Events fired while a page loads are
 * therefore delivered in the order they were fired once it is ready.
 */
package com.telbero.android.lib.view.custom;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends events to the page of a web view as sg.onEvent(name, params). Events raised before the
 * page reported onload are queued until {@link #flush()}.
 */
public class EventCallHelper {

    private final SGWebView webView;
    private final List<String> queue = new ArrayList<>();

    EventCallHelper(SGWebView webView) {
        this.webView = webView;
    }

    /**
     * Fires an event; params is a JSONObject, a JSONArray or anything Gson writes as JSON.
     */
    public void fireEvent(String name, Object params) {
        // Anything else, such as an array or map, goes through Gson: new boolean[]{true, false}
        // becomes [true,false], giving sg.onEvent("scannerOpened", [true,false]);
        String json = params == null ? "null"
                : (params instanceof JSONObject || params instanceof JSONArray) ? params.toString()
                : new Gson().toJson(params);
        // JSONObject.quote escapes the name and wraps it in double quotes, so it is a valid
        // JavaScript string literal.
        String script = "sg.onEvent(" + JSONObject.quote(name) + ", " + json + ");";
        if (webView.loaded) {
            webView.evaluateJavascript(script, null);
        } else {
            queue.add(script);
        }
    }

    /**
     * Sends the queued events.
     */
    public void flush() {
        // The queue is copied and cleared before any script runs, so calling flush a second time
        // does not send the same events again.
        List<String> scripts = new ArrayList<>(queue);
        queue.clear();
        for (String script : scripts) {
            webView.evaluateJavascript(script, null);
        }
    }

    public void setEventParams(JSONObject params) {
        fireEvent("eventParams", params);
    }

    public void notifyImageCaptured(String callbackId, String base64Image, String format) {
        JSONArray params = new JSONArray();
        params.put(callbackId).put(base64Image).put(format);
        fireEvent("imageCaptured", params);
    }

    public void notifyScannerOpening(boolean animated, boolean userInitiated) {
        fireEvent("scannerOpening", new boolean[]{animated, userInitiated});
    }

    public void notifyScannerOpened(boolean animated, boolean userInitiated) {
        fireEvent("scannerOpened", new boolean[]{animated, userInitiated});
    }

    public void notifyScannerClosing(boolean animated, boolean userInitiated) {
        fireEvent("scannerClosing", new boolean[]{animated, userInitiated});
    }

    public void notifyScannerClosed(boolean animated, boolean userInitiated) {
        fireEvent("scannerClosed", new boolean[]{animated, userInitiated});
    }
}
