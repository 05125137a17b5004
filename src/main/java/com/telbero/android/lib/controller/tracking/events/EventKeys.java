/*
 * String constants for analytics events. The first group names the keys inside an event's payload,
 * and the second names the events that EventFactory.create stores under the "event" key. The
 * strings are sent exactly as written, so changing a value changes what the analytics side
 * receives, even though the Java name stays the same.
 */
package com.telbero.android.lib.controller.tracking.events;

/**
 * Names of the analytics events and of their payload keys.
 */
public final class EventKeys {

    public static final String SRC = "src";
    public static final String TARGET_TAB = "targetTab";
    /**
     * The track methods never put this key themselves; EventFactory.track adds it to every payload
     * it sends, holding the source page given by the caller.
     */
    public static final String WEB_VIEW_SRC = "webViewSrc";
    public static final String TITLE = "title";
    public static final String PREVIEW_SRC = "previewSrc";
    public static final String TRANSITION = "transition";
    public static final String CACHE_KEYS = "cacheKeys";
    public static final String BASE_URL = "baseUrl";
    public static final String TIMEOUT = "timeout";
    public static final String PRESENTATION_TYPE = "presentationType";
    public static final String PAGE_ID = "pageId";
    public static final String MAX_AGE = "maxAge";
    public static final String MODES = "modes";

    /**
     * The values from here down are event names rather than payload keys.
     */
    public static final String CLEAR_CACHE_EVENT = "clearCache";
    public static final String CLEAN_TAB_EVENT = "cleanTab";
    public static final String SHOW_TAB_EVENT = "showTab";
    public static final String OPEN_PAGE_EVENT = "openPage";
    public static final String REPLACE_PAGE_EVENT = "replacePage";
    public static final String SET_PAGE_EVENT = "setPage";
    public static final String OPEN_SCANNER_EVENT = "openScanner";
    public static final String SET_NAVIGATION_BAR = "setNavigationBar";
    public static final String CLOSE_VIEW = "closeView";
    public static final String OPEN_PAGE_EXTERN = "openPageExtern";
    public static final String SET_SPLASH_SCREEN = "setSplashScreen";
    public static final String PRESENT_NOTIFICATION = "presentNotification";
    public static final String POP_TAB = "popTab";
    public static final String POP_TAB_TO_ROOT = "popTabToRoot";
    public static final String FLUSH_TAB = "flushTab";
    public static final String SET_BACKGROUND_MENU = "setBackgroundMenu";
    public static final String SET_MENU_BAR = "setMenuBar";
    public static final String REFRESH_PAGE = "refreshPage";
    public static final String PRELOAD_VIEW = "preloadView";
    public static final String CLOSE_SCANNER = "closeScanner";

    /**
     * The private constructor means no instance can be created, since the class only holds
     * constants.
     */
    private EventKeys() {
    }
}
