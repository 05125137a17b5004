/*
 * Builds analytics events as maps with two entries, the event name under "event" and a map of
 * values under "payload", and sends them. Each public track method fills a new payload from its
 * arguments and hands it to track. track adds the source page and sends the event through
 * AnalyticsTracker, unless ModeFlags.analyticsDisabled is set, in which case nothing is added or
 * sent.
 */
package com.telbero.android.lib.controller.tracking.events.factory;

import com.analytics.tracking.AnalyticsTracker;
import com.telbero.android.lib.config.ModeFlags;
import com.telbero.android.lib.controller.tracking.events.EventKeys;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the analytics events; the track methods send theirs unless analytics is disabled.
 */
public final class EventFactory {

    private EventFactory() {
    }

    /**
     * The payload map is stored as it is, not copied, so any later change to it also shows in the
     * event.
     */
    public static Map<String, Object> create(String eventName, Map<String, Object> payload) {
        Map<String, Object> event = new HashMap<>();
        event.put("event", eventName);
        event.put("payload", payload);
        return event;
    }

    public static void trackSetPage(String pageId, String baseUrl, Double maxAge, String sourcePage) {
        Map<String, Object> payload = new HashMap<>();
        payload.put(EventKeys.PAGE_ID, pageId);
        payload.put(EventKeys.BASE_URL, baseUrl);
        // maxAge may be null, and HashMap then keeps the key with a null value.
        payload.put(EventKeys.MAX_AGE, maxAge);
        track(EventKeys.SET_PAGE_EVENT, payload, sourcePage);
    }

    public static void trackReplacePage(String src, String title, String previewSrc, boolean animated,
                                        String sourcePage) {
        Map<String, Object> payload = new HashMap<>();
        payload.put(EventKeys.SRC, src);
        payload.put(EventKeys.TITLE, title);
        payload.put(EventKeys.PREVIEW_SRC, previewSrc);
        track(EventKeys.REPLACE_PAGE_EVENT, payload, sourcePage);
    }

    public static void trackOpenScanner(String src, Map<String, Object> modes, String sourcePage) {
        Map<String, Object> payload = new HashMap<>();
        payload.put(EventKeys.SRC, src);
        payload.put(EventKeys.MODES, modes);
        track(EventKeys.OPEN_SCANNER_EVENT, payload, sourcePage);
    }

    /**
     * The flag is read on every call, so turning analytics off or on affects the very next event.
     */
    private static void track(String eventName, Map<String, Object> payload, String sourcePage) {
        if (!ModeFlags.analyticsDisabled) {
            payload.put(EventKeys.WEB_VIEW_SRC, sourcePage);
            AnalyticsTracker.send(create(eventName, payload));
        }
    }
}
