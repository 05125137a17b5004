/*
 * Extends WebView with JavaScript and DOM storage turned on, a bridge that turns page JSON into
 * commands run on the main thread, and its own EventCallHelper for events going the other way.
 * Each way of loading records the source in src and clears loaded, so events queue until
 * onWebViewLoaded marks the view as loaded again. When built on an SGActivityAbstract, the view
 * joins that activity's webViews and uses its web view client; destroy() takes it out of webViews
 * and registeredEvents. Scrolling and pull to refresh are switched by flags that scrollTo and
 * onTouchEvent check.
 */
package com.telbero.android.lib.view.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandler;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandlerInterface;
import com.telbero.android.lib.controller.logging.AppLogger;
import com.telbero.android.lib.view.SGActivityAbstract;

import java.util.Map;

/**
 * The web view of every page. Its page sends commands through the JavaScript object "sg"
 * (sg.performCommands(json)) and receives events through its {@link EventCallHelper}.
 */
public class SGWebView extends WebView {

    private static int idCounter = 0;

    private final String logTag = getClass().getSimpleName();
    /**
     * Ids come from a static counter shared by all views in the process, so the first view gets 1
     * and each new view gets the next number.
     */
    private final int uniqueId = ++idCounter;
    private final EventCallHelper eventCallHelper = new EventCallHelper(this);
    private String src;
    private CloseViewListener closeViewListener;
    private boolean scrollingEnabled = true;
    private boolean pullToRefreshEnabled = false;
    private float touchDownY;
    public boolean loaded = false;

    /**
     * Receives the JSON command collections of the page.
     */
    public final class Bridge {
        @JavascriptInterface
        public void performCommands(final String json) {
            // JavascriptInterface methods run on a background thread, so only the JSON parsing
            // happens here. Gson turns JSON numbers into Double and nested objects into maps, and
            // malformed JSON throws here, before anything is posted.
            final Map<String, Object> collection = new Gson().fromJson(json, Map.class);
            // WebView and UI work must happen on the main thread, so the commands are posted to
            // the main looper.
            new Handler(Looper.getMainLooper()).post(() -> {
                SGCommandHandlerInterface handler = SGCommandHandler.getInstance();
                if (handler != null) {
                    handler.performCommandsFromCommandCollection(collection, SGWebView.this);
                } else {
                    AppLogger.warn(logTag, "No command handler for " + json);
                }
            });
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public SGWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // The page reaches the bridge as the global object sg, for example
        // sg.performCommands(json).
        addJavascriptInterface(new Bridge(), "sg");
        // A view built on any other context is not tracked by an activity and keeps the default
        // web view client.
        if (context instanceof SGActivityAbstract) {
            SGActivityAbstract activity = (SGActivityAbstract) context;
            activity.webViews.add(this);
            setWebViewClient(activity.webViewClient);
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        src = url;
        // Clearing loaded makes events fired during this load queue in the EventCallHelper until
        // onWebViewLoaded flushes them.
        loaded = false;
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void loadUrl(String url) {
        src = url;
        loaded = false;
        super.loadUrl(url);
    }

    /**
     * Loads page content for the given page id or URL.
     */
    public void loadPage(String src, String baseUrl, String html) {
        this.src = src;
        loaded = false;
        // The HTML is loaded against baseUrl, so relative links in cached content resolve as if
        // the page came from that URL.
        loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
    }

    @Override
    public void destroy() {
        // The view is removed from the activity's lists first, so broadcastEvent no longer fires
        // events into it once it is destroyed.
        if (getContext() instanceof SGActivityAbstract) {
            ((SGActivityAbstract) getContext()).webViews.remove(this);
            ((SGActivityAbstract) getContext()).registeredEvents.remove(this);
        }
        super.destroy();
    }

    /**
     * The URL or page id last loaded.
     */
    public String getSrc() {
        return src;
    }

    public String getUniqueIdAsString() {
        return String.valueOf(uniqueId);
    }

    public EventCallHelper getEventCallHelper() {
        return eventCallHelper;
    }

    public CloseViewListener getCloseViewListener() {
        return closeViewListener;
    }

    public void setCloseViewListener(CloseViewListener listener) {
        closeViewListener = listener;
    }

    public void setPullToRefreshEnabled(Boolean enabled) {
        // A null value turns pull to refresh off.
        pullToRefreshEnabled = Boolean.TRUE.equals(enabled);
    }

    /**
     * A null value leaves scrolling as it is.
     */
    public void setScrollingEnabled(Boolean enabled) {
        if (enabled != null) {
            scrollingEnabled = enabled;
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // While scrolling is off, any scroll request is ignored and the page stays where it is.
        if (scrollingEnabled) {
            super.scrollTo(x, y);
        }
    }

    /**
     * With pull to refresh on, pulling the page down from its top reloads it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownY = event.getY();
        } else if (pullToRefreshEnabled && event.getAction() == MotionEvent.ACTION_UP && getScrollY() == 0
                && event.getY() - touchDownY > getHeight() / 4f) {
            reload();
        }
        // While scrolling is off, move events are refused so the WebView does not scroll. Down and
        // up events still go through, so taps keep working.
        if (!scrollingEnabled && event.getAction() == MotionEvent.ACTION_MOVE) {
            return false;
        }
        return super.onTouchEvent(event);
    }
}
