/*
 * Stand-in for the analytics service's tracker, which can't be had here: it keeps the sent events
 * in memory and logs them instead of sending them to the service.
 */
package com.analytics.tracking;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AnalyticsTracker {

    public static final List<Map<String, Object>> sentEvents = new ArrayList<>();

    private AnalyticsTracker() {
    }

    public static void send(Map<String, Object> event) {
        sentEvents.add(event);
        Log.i("AnalyticsTracker", String.valueOf(event));
    }
}
