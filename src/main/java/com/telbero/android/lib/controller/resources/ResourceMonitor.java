package com.telbero.android.lib.controller.resources;

import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.List;

/**
 * SCAFFOLD(D): while monitoring, the resources the pages load are fetched and stored.
 */
public class ResourceMonitor {

    private final SGActivityAbstract activity;

    public ResourceMonitor(SGActivityAbstract activity) {
        this.activity = activity;
    }

    public void startMonitoring(ResourceMonitorListener listener) {
    }

    public void stopMonitoring(SGWebView webView, List<?> onCompletion, double timeout) {
    }
}
