package com.telbero.android.lib.controller.resources;

import android.os.Handler;
import android.os.Looper;

import com.telbero.android.lib.controller.cmdhandler.SGCommandHandler;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.List;
import java.util.Map;

/**
 * While monitoring, the web views' client fetches the resources the pages load itself and stores
 * them (see SGWebViewClient); the listener is told of each one.
 */
public class ResourceMonitor {

    private final SGActivityAbstract activity;
    private ResourceMonitorListener listener;
    public volatile boolean monitoring;

    public ResourceMonitor(SGActivityAbstract activity) {
        this.activity = activity;
    }

    /**
     * The listener may be null.
     */
    public void startMonitoring(ResourceMonitorListener listener) {
        this.listener = listener;
        monitoring = true;
    }

    /**
     * After timeout seconds monitoring stops and the onCompletion commands run for the web view.
     */
    @SuppressWarnings("unchecked")
    public void stopMonitoring(SGWebView webView, List<?> onCompletion, double timeout) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            monitoring = false;
            listener = null;
            SGCommandHandler.getInstance().performCommands((List<Map<String, Object>>) onCompletion, webView);
        }, Math.round(timeout * 1000));
    }

    public void onResourceStored(String url) {
        ResourceMonitorListener current = listener;
        if (current != null) {
            current.onResourceStored(url);
        }
    }
}
