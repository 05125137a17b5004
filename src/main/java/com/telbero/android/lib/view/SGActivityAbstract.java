/*
 * Hosts the web pages in one layered native screen and routes the commands of the pages to the
 * controllers that carry them out. Events for the pages pass through two maps: pages add names to
 * registeredEvents, broadcastEvent delivers to the registered views or parks the parameters by
 * name in pendingEvents, and registerEvents hands a parked event to the first view that asks for
 * it. Most command methods only forward to tabController, appController.viewManager, the data
 * stores, the wallet or the scanner. The static ones reach the running instance through
 * TelberoApp.getActivity(), which onCreate sets first.
 */
package com.telbero.android.lib.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telbero.android.R;
import com.telbero.android.app.TelberoApp;
import com.telbero.android.lib.StringResources;
import com.telbero.android.lib.controller.AppControllers;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandler;
import com.telbero.android.lib.controller.data.CacheManager;
import com.telbero.android.lib.controller.data.PageCache;
import com.telbero.android.lib.controller.data.WebStorageStore;
import com.telbero.android.lib.controller.deeplink.DeepLinkState;
import com.telbero.android.lib.controller.menubar.MenuBarManager;
import com.telbero.android.lib.controller.permission.PermissionManager;
import com.telbero.android.lib.controller.push.NotificationListener;
import com.telbero.android.lib.controller.scanner.ScannerControl;
import com.telbero.android.lib.controller.scanner.ScannerController;
import com.telbero.android.lib.controller.tabs.TabController;
import com.telbero.android.lib.controller.wallet.WalletController;
import com.telbero.android.lib.model.AlertButton;
import com.telbero.android.lib.view.components.ViewComponents;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.SGWebViewClient;
import com.telbero.android.lib.view.custom.container.MenuBarHeightListener;
import com.telbero.android.lib.view.custom.container.SGSplashScreenContainer;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The native screen whose content are web pages. Builds its layout and controllers in onCreate,
 * then shows the splash screen, starts the boot failover timer and loads the boot page. The
 * commands of the pages reach it through its methods.
 */
public abstract class SGActivityAbstract extends FragmentActivity {

    public static final String DEEP_LINK_SCHEME = "telbero";

    public final String logTag = getClass().getSimpleName();
    /**
     * Every SGWebView built with this activity as its context adds itself here in its constructor,
     * and its destroy() removes it again.
     */
    public final List<SGWebView> webViews = new ArrayList<>();
    /**
     * Event names each view listens for. A view's entry is removed when that view is destroyed.
     */
    public final Map<SGWebView, Set<String>> registeredEvents = new HashMap<>();
    /**
     * Parameters of events that no view was registered for when they were broadcast, one entry per
     * event name, waiting for the first view that registers that name.
     */
    public final Map<String, JSONArray> pendingEvents = new HashMap<>();
    /**
     * Shared by every SGWebView built on this activity; the SGWebView constructor reads it, so it
     * must be set before any such view is created.
     */
    public SGWebViewClient webViewClient;
    public AppControllers appController;
    /**
     * Holds the same AppControllers object as appController; onCreate assigns both fields
     * together.
     */
    public AppControllers controllers;
    public ViewComponents components;
    public TabController tabController;
    public MenuBarManager menuBarManager;
    public MenuBarHeightListener menuBarHeightListener;
    public CacheManager cacheManager;
    public WebStorageStore webStorage;
    public PageCache pageCache;
    public WalletController walletController;
    public ScannerControl scannerController;
    public NotificationListener notificationListener;
    public FrameLayout root;
    public FrameLayout tabContainer;
    public FrameLayout menuBarParent;
    public FrameLayout previewContainer;
    public SGWebView bootWebView;
    public SGSplashScreenContainer splashScreenContainer;
    public SGInterjectionOverlay interjectionOverlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done first so that TelberoApp.getActivity(), which the static methods here use, returns
        // this instance.
        TelberoApp.setActivity(this);
        // Must come before the first SGWebView is created, because that constructor attaches
        // activity.webViewClient, which would otherwise still be null.
        webViewClient = new SGWebViewClient(this);
        root = new FrameLayout(this);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        tabContainer = new FrameLayout(this);
        // A height of 0 with weight 1 gives tabContainer all of the column's height.
        column.addView(tabContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        menuBarParent = new FrameLayout(this);
        root.addView(column);
        // The menu bar sits in the root on top of the column, not inside it, so it overlays the
        // tabs. menuBarHeightListener pads the bottom of tabContainer by the bar's height so that
        // content is not hidden under the bar.
        root.addView(menuBarParent);
        menuBarHeightListener = height -> tabContainer.setPadding(0, 0, 0, height);
        previewContainer = new FrameLayout(this);
        // Gives the preview container an id, since a view created in code has none.
        previewContainer.setId(View.generateViewId());
        previewContainer.setVisibility(View.GONE);
        root.addView(previewContainer);
        bootWebView = new SGWebView(this);
        // The boot page loads in this hidden view, which is a direct child of the root.
        bootWebView.setVisibility(View.GONE);
        root.addView(bootWebView);
        appController = controllers = new AppControllers(this);
        notificationListener = () -> appController.pushNotificationHandler.cancelCurrent(this);
        components = new ViewComponents(this);
        tabController = new TabController(this);
        menuBarManager = new MenuBarManager(menuBarParent);
        cacheManager = new CacheManager(this);
        // TelberoApp.daoSession must already be initialized here, or these stores cannot get their
        // DAOs.
        webStorage = new WebStorageStore(TelberoApp.daoSession.getWebStorageDao());
        pageCache = new PageCache(this, TelberoApp.daoSession.getPageDao());
        walletController = new WalletController(this);
        scannerController = new ScannerController(previewContainer);
        splashScreenContainer = new SGSplashScreenContainer(this);
        // Root is a FrameLayout, so later children draw over earlier ones: the splash screen
        // covers the content, and the interjection overlay, added last, covers the splash screen
        // too.
        root.addView(splashScreenContainer);
        interjectionOverlay = new SGInterjectionOverlay(this);
        root.addView(interjectionOverlay);
        setContentView(root);

        splashScreenContainer.showing = true;
        splashScreenContainer.show();
        // The configured value is multiplied by 1000 before it is passed, so "15" gives 15000. A
        // value that is not a whole number makes Long.parseLong throw, and onCreate fails.
        controllers.getBootState().startFailoverTimer(1000L * Long.parseLong(
                TelberoApp.config("sg_sp_app_config_boot_timeout", R.string.sg_sp_app_config_boot_timeout)));
        // This runs before handleIntent, so a deep link that arrives before any page has
        // registered for deepLink is parked in pendingEvents rather than lost.
        controllers.pageLoader.load(null);
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The failover timer may never have been created, which is why it is checked for null
        // before it is cancelled.
        if (controllers.getBootState().failoverCountDownTimer != null) {
            controllers.getBootState().failoverCountDownTimer.cancel();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this intent. handleIntent then treats it
        // like the intent that launched the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * A deep link (a VIEW intent with the app's scheme) gets the next serial, shows the
     * interjection overlay and goes to the pages as event deepLink [serial, uri].
     * An opened push notification goes to the push notification handler.
     */
    protected void handleIntent(Intent intent) {
        // The intent may be null, so both its data and its action are read with null checks.
        Uri uri = intent != null ? intent.getData() : null;
        // Only VIEW intents whose URI scheme is exactly DEEP_LINK_SCHEME count as deep links; any
        // other intent goes only to the push handler below.
        if (Intent.ACTION_VIEW.equals(intent != null ? intent.getAction() : null) && uri != null
                && DEEP_LINK_SCHEME.equals(uri.getScheme())) {
            DeepLinkState deepLinkState = controllers.deepLinkState;
            // The serial is raised before it is sent, so each deep link carries a new number. With
            // serial 3 the pages receive [3, the full URI string].
            deepLinkState.serial++;
            interjectionOverlay.show();
            broadcastEvent("deepLink", new JSONArray().put(deepLinkState.serial).put(uri.toString()));
        }
        // Every intent, whether a deep link or not and even null, is also passed to the push
        // notification handler.
        appController.pushNotificationHandler.handleIntent(this, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch in the window is reported to the view manager before normal dispatch. The
        // result is not checked, so the view manager cannot stop the touch.
        appController.viewManager.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the scanner if it is showing. Only when dismissIfVisible returns false
        // does the default back handling run.
        if (!scannerController.dismissIfVisible()) {
            super.onBackPressed();
        }
    }

    // ---------------- events ----------------

    public void registerEvents(SGWebView webView, List<Object> eventNames) {
        // Creates the view's name set on its first registration and adds to it on later ones, so
        // registering the same name twice changes nothing.
        Set<String> names = registeredEvents.get(webView);
        if (names == null) {
            names = new HashSet<>();
            registeredEvents.put(webView, names);
        }
        for (Object name : eventNames) {
            // Names are stored as String.valueOf, so a number 1 in the list registers "1" and a
            // null entry registers "null".
            names.add(String.valueOf(name));
            // A parked event is removed as it is delivered, so only this first registering view
            // receives it; views that register the name later do not.
            JSONArray pending = pendingEvents.remove(String.valueOf(name));
            if (pending != null) {
                webView.getEventCallHelper().fireEvent(String.valueOf(name), pending);
            }
        }
    }

    /**
     * Sends the event to every page that registered for it. While none has, the last one of that
     * name is kept for the first page that registers for it.
     */
    public void broadcastEvent(String eventName, JSONArray parameters) {
        boolean sent = false;
        // Loops over a copy of the entries, so views registering or being destroyed while events
        // are fired cannot disturb the loop.
        for (Map.Entry<SGWebView, Set<String>> entry : new ArrayList<>(registeredEvents.entrySet())) {
            if (entry.getValue().contains(eventName)) {
                entry.getKey().getEventCallHelper().fireEvent(eventName, parameters);
                sent = true;
            }
        }
        if (!sent) {
            // A later broadcast of the same name overwrites the parked parameters: two deepLink
            // broadcasts before any registration leave only the second.
            pendingEvents.put(eventName, parameters);
        }
    }

    public static void enterMaintenanceMode() {
        // Static, so it acts on the activity held by TelberoApp, which must already be set. The
        // text is set before the overlay is shown, so the message is in place when it appears.
        SGActivityAbstract activity = TelberoApp.getActivity();
        activity.interjectionOverlay.setInterjectionText(
                TelberoApp.stringResources.getString(StringResources.maintenanceMode));
        activity.interjectionOverlay.show();
    }

    // ---------------- pages and tabs ----------------

    public static void onWebViewLoaded(SGWebView webView) {
        // loaded is set before flush, so fireEvent calls from here on run their scripts at once;
        // flush then sends the ones queued during loading, in order.
        webView.loaded = true;
        webView.getEventCallHelper().flush();
    }

    public static void onPageSizeChanged(SGWebView webView) {
        TelberoApp.getActivity().tabController.onPageSizeChanged(webView);
    }

    public static void setScrollingEnabled(SGWebView webView, Boolean enabled) {
        webView.setScrollingEnabled(enabled);
    }

    public static void closeView(SGWebView webView) {
        // A view that has its own close listener is closed by that listener; any other view is
        // closed by the tab controller.
        if (webView.getCloseViewListener() != null) {
            webView.getCloseViewListener().onCloseView(webView);
        } else {
            TelberoApp.getActivity().tabController.closeView(webView);
        }
    }

    public static void replacePage(SGWebView webView, String src, String title, String previewSrc,
                                   JSONObject previewParams) {
        TelberoApp.getActivity().tabController.replacePage(webView, src, title, previewSrc, previewParams);
    }

    public static void refreshPage(SGWebView webView) {
        TelberoApp.getActivity().tabController.refreshPage(webView);
    }

    public static void setNavigationBarParams(SGWebView webView, String title, String jsonParams) {
        TelberoApp.getActivity().tabController.setNavigationBarParams(webView, title, jsonParams);
    }

    public void openPage(SGWebView webView, String src, String targetTab, String title, String previewSrc,
                         JSONObject previewParams, JSONObject navigationBarParams, boolean emulateBrowser,
                         boolean animated) {
        tabController.openPage(webView, src, targetTab, title, previewSrc, previewParams, navigationBarParams,
                emulateBrowser, animated);
    }

    public void showTab(String targetTab, String transition, String speedFactor) {
        tabController.showTab(targetTab, transition, speedFactor);
    }

    public void popTab(SGWebView webView, String targetTab) {
        tabController.popTab(webView, targetTab);
    }

    public void popTabToRoot(SGWebView webView, String targetTab) {
        tabController.popTabToRoot(webView, targetTab);
    }

    public void flushTab(SGWebView webView, String targetTab) {
        tabController.flushTab(webView, targetTab);
    }

    public void setNavigationBar(SGWebView webView, String targetTab, String src) {
        tabController.setNavigationBar(webView, targetTab, src);
    }

    public void showNavigationBar(SGWebView webView, String targetTab, String animation) {
        tabController.showNavigationBar(webView, targetTab, animation);
    }

    public void hideNavigationBar(SGWebView webView, String targetTab, String animation) {
        tabController.hideNavigationBar(webView, targetTab, animation);
    }

    public void showAlert(String title, String message, LinkedList<AlertButton> buttons, AlertButton cancelButton,
                          int timeout, Map<String, Object> sgcmdOnTimeout) {
        appController.viewManager.showAlert(title, message, buttons, cancelButton, timeout, sgcmdOnTimeout);
    }

    public void presentNotification(String presentationType, String src, String content, Object notificationParams,
                                    String baseUrl, float timeout, float speedFactor) {
        appController.viewManager.presentNotification(presentationType, src, content, notificationParams, baseUrl,
                timeout, speedFactor);
    }

    // ---------------- data ----------------

    public void getWebStorageEntry(SGWebView webView, String name, String cbid) {
        webStorage.get(webView, name, cbid);
    }

    public void setWebStorageEntry(String name, Object value, long ttl) {
        webStorage.set(name, value, ttl);
    }

    public void setPage(String pageId, String baseUrl, String content, String bucket, long maxAge, boolean cacheOnly) {
        pageCache.setPage(pageId, baseUrl, content, bucket, maxAge, cacheOnly);
    }

    public void clearCache(SGWebView webView, List<String> keys) {
        cacheManager.clear(keys);
    }

    public void stopMonitoringResources(SGWebView webView, List<?> onCompletion, double timeout) {
        appController.resourceMonitor.stopMonitoring(webView, onCompletion, timeout);
    }

    /**
     * Static, so the key goes to the session state of the activity held by TelberoApp.
     */
    public static void setAutologinKey(String key) {
        TelberoApp.getActivity().controllers.sessionState.setAutologinKey(key);
    }

    // ---------------- device and services ----------------

    @SuppressWarnings("unchecked")
    public static void handlePushNotificationCommands(SGWebView webView, List<Object> commands) {
        // The cast through List<?> reuses the same list without copying or checking. Every element
        // must really be a Map<String, Object>, or a ClassCastException arises where the handler
        // uses one.
        SGCommandHandler.getInstance().performCommands((List<Map<String, Object>>) (List<?>) commands, webView);
    }

    public void startGoogleWallet(String totalPrice, String currencyCode, String merchantName) {
        walletController.start(totalPrice, currencyCode, merchantName);
    }

    public void changeMaskedWallet(String googleTransactionId) {
        walletController.changeMaskedWallet(googleTransactionId);
    }

    public void sendFullWalletRequest(String lineItems, String googleTransactionId, String totalPrice,
                                      String currencyCode) {
        walletController.sendFullWalletRequest(lineItems, googleTransactionId, totalPrice, currencyCode);
    }

    public void endGoogleWallet(boolean success, String googleTransactionId) {
        walletController.end(success, googleTransactionId);
    }

    // ---------------- scanner ----------------

    public void openScanner(String src, String eventParams, String animation, Map<String, Object> modes) {
        // The scanner is shown in previewContainer, the hidden layer that onCreate adds to the
        // root.
        scannerController.openScanner(previewContainer, src, eventParams, animation, modes);
    }

    /**
     * Casts to ScannerController to reach closeScanner, so scannerController must hold that class,
     * as it does after onCreate. null is passed as the first argument.
     */
    public void closeScanner(String animation) {
        ((ScannerController) scannerController).closeScanner(null, animation);
    }

    public void scannerCaptureImage(String requestId, int width, int height, String format) {
        scannerController.captureImage(requestId, height, width, format);
    }

    public void setFlashlightMode(String mode) {
        scannerController.setFlashMode(mode);
    }

    /**
     * Casts the field of the current activity to ScannerController to call applyModes, so the
     * field must hold that class, as it does after onCreate.
     */
    public static void applyScannerMode(String barcodeRecognition, String imageCapturing, Map<String, Object> modes) {
        ((ScannerController) TelberoApp.getActivity().scannerController).applyModes(barcodeRecognition, imageCapturing, modes);
    }
}
