/*
 * Maps script commands to native actions. For each command there is a `_spec` method that builds
 * an ArrayMap describing the expected properties, and a handler of the same name that reads
 * `callProperties`, checks the values it needs and hands the work to the current activity from
 * AppGlobals or to components on its appController. All handlers share one signature, with
 * `webView` set when the command comes from a web view and null otherwise, and several accept or
 * refuse a command based on that source. When a check fails, the handler logs through AppLogger,
 * WarningLog or Log and returns without acting. State lives outside this class, in the activity,
 * its controllers and static holders, so what one command installs (for example the bar set by
 * setMenuBar) is what later commands such as showMenuBar act on.
 */
package com.telbero.android.lib.controller.cmdhandler;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.analytics.tracking.AnalyticsTracker;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.telbero.android.app.AppGlobals;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.controller.tracking.events.EventKeys;
import com.telbero.android.lib.controller.tracking.events.factory.EventFactory;
import com.telbero.android.lib.controller.boot.AppBootState;
import com.telbero.android.lib.controller.location.LocationRequestHandler;
import com.telbero.android.lib.controller.logging.AppLogger;
import com.telbero.android.lib.controller.logging.WarningLog;
import com.telbero.android.lib.controller.menubar.MenuBarManager;
import com.telbero.android.lib.controller.permission.PermissionManager;
import com.telbero.android.lib.controller.push.PushNotificationHandler;
import com.telbero.android.lib.controller.push.PushRegistration;
import com.telbero.android.lib.controller.push.PushRegistrationTask;
import com.telbero.android.lib.controller.variables.VariableStore;
import com.telbero.android.lib.model.AlertButton;
import com.telbero.android.lib.config.ModeFlags;
import com.telbero.android.lib.util.UrlHelper;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.TouchBlockingListener;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.container.SGMenuBarContainer;
import com.telbero.android.lib.view.custom.container.SGSplashScreenContainer;
import com.telbero.android.lib.view.custom.container.SplashScreenHideThread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state besides its log tag. Each `_spec` method returns a fresh ArrayMap filled in an
 * anonymous subclass's instance initializer, where `this` is that map, so addItemToSpecMap writes
 * its entries straight into the returned object.
 */
public class SGCommandHandler_1_0 extends SGCommandHandler {
    /**
     * Taken from the runtime class, so a subclass of this handler logs under its own simple name
     * rather than this one.
     */
    private String TAG = getClass().getSimpleName();

    /**
     * An empty initializer means the command declares no properties; every other `_spec` with an
     * empty block works the same way.
     */
    public Object setMaintenanceMode_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
            }
        };
    }

    /**
     * Ignores its arguments and switches the app into maintenance mode through a static call on
     * SGActivityAbstract, so it behaves the same with or without a calling web view.
     */
    public void setMaintenanceMode(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        SGActivityAbstract.enterMaintenanceMode();
    }

    public Object broadcastEvent_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                // Each entry gives a property name, its expected Java type, the allowed content
                // and a flag that is false here, so the property may be absent and the handler
                // checks it itself.
                SGCommandHandlerUtil.addItemToSpecMap("event", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("parameters", List.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void broadcastEvent(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        String eventName = (String) callProperties.get("event");
        List<Object> parameter = (List) callProperties.get("parameters");
        // A missing parameter list becomes an empty JSONArray, so the activity always receives an
        // array; only a missing event name rejects the command.
        JSONArray array = parameter != null ? new JSONArray(parameter) : new JSONArray();
        if (eventName != null) {
            // The event goes to the current activity with no calling web view attached, so it does
            // not matter where the command came from.
            AppGlobals.getCurrentActivity().broadcastEvent(eventName, array);
        } else {
            AppLogger.warn(this.TAG, "The command 'broadcastEvent' is not valid.");
        }
    }

    public Object registerEvents_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("events", List.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    /**
     * Registration is tied to the calling web view, so a command from outside a web view is
     * refused before the events list is even checked.
     */
    public void registerEvents(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        if (webView != null) {
            List<Object> eventNames = (List) callProperties.get("events");
            if (eventNames != null) {
                // The raw list of event names is passed on unconverted, together with the web view
                // that should receive those events.
                AppGlobals.getCurrentActivity().registerEvents(webView, eventNames);
            } else {
                AppLogger.warn(this.TAG, "The command 'registerEvents' is not valid.");
            }
        } else {
            WarningLog.log(this.TAG, "The command 'registerEvents' can only be called from a WebView.", null);
        }
    }

    public Object getWebStorageEntry_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("name", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                // The serial is declared as a Double because numbers in the properties are read as
                // Double; the handler turns it into text before use.
                SGCommandHandlerUtil.addItemToSpecMap("serial", Double.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void getWebStorageEntry(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        String name = (String) callProperties.get("name");
        // The serial is truncated with intValue and sent as text, so 7.0 becomes "7" and 7.9 also
        // becomes "7".
        Double cbidDouble = (Double) callProperties.get("serial");
        if (webView != null) {
            // Both a name and a serial are required, and the call is valid only from a web view,
            // because the web view is passed along with the serial to the activity.
            if (!(name == null || cbidDouble == null)) {
                String cbid = String.valueOf(cbidDouble.intValue());
                AppGlobals.getCurrentActivity().getWebStorageEntry(webView, name, cbid);
            } else {
                AppLogger.warn(this.TAG, "The command 'getWebStorageEntry' is not valid.");
            }
        } else {
            WarningLog.log(this.TAG, "The command 'getWebStorageEntry' can only be called from a WebView.", null);
        }
    }

    public Object setWebStorageEntry_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("name", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("timeout", Double.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void setWebStorageEntry(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        String name = (String) callProperties.get("name");
        // The value is not declared in the spec. It is read anyway, may be null and is passed on
        // as whatever object the properties hold.
        Object value = callProperties.get("value");
        Double ttlDouble = (Double) callProperties.get("timeout");
        long ttl = 0;
        if (ttlDouble != null) {
            // The timeout is rounded to the nearest whole number, so 2.5 gives 3 and 2.4 gives 2,
            // and stays 0 when it is absent.
            ttl = Math.round(ttlDouble.doubleValue());
        }
        // Only the name is required. Unlike getWebStorageEntry, no calling web view is needed
        // because the activity call does not take one.
        if (name != null) {
            AppGlobals.getCurrentActivity().setWebStorageEntry(name, value, ttl);
        } else {
            AppLogger.warn(this.TAG, "The command 'setWebStorageEntry' is not valid.");
        }
    }

    public Object takeScreenShot_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("id", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void takeScreenShot(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        // The id is used as a file name relative to the app's private files directory, not as a
        // full path.
        String filePath = (String) callProperties.get("id");
        if (filePath != null) {
            SGActivityAbstract activity = AppGlobals.getCurrentActivity();
            if (filePath != null) {
                Bitmap screenShot = null;
                // android.R.id.content is the frame that holds the activity's own layout, so the
                // capture shows the app's views without the system bars.
                View mView = activity.findViewById(android.R.id.content);
                // The drawing cache is switched on only long enough to build a bitmap from it,
                // then switched off again so the view is left as it was.
                mView.setDrawingCacheEnabled(true);
                screenShot = Bitmap.createBitmap(mView.getDrawingCache());
                mView.setDrawingCacheEnabled(false);
                if (screenShot == null) {
                    Log.w(activity.logTag, "SGtakeScreenshot/can not create bitmap.");
                } else {
                    // try-with-resources closes the stream whether or not writing succeeds, and a
                    // file that already has this name is overwritten.
                    try (FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), filePath))) {
                        // PNG is lossless, so the quality value 100 does not change the output.
                        screenShot.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } catch (IOException e) {
                        // A write failure is only logged. The method returns normally and nothing
                        // is reported to the caller.
                        Log.w(activity.logTag, "SGtakeScreenshot/can not write " + filePath, e);
                    }
                }
            }
            return;
        }
        // Reached only when the id is missing, because a valid id returns early.
        AppLogger.warn(this.TAG, "command 'takeScreenShot' is not valid.");
    }

    public Object hideNavigationBar_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("targetTab", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("animation", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void hideNavigationBar(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        // targetTab is read even from a web view, where it may be null and is passed to the
        // activity as is.
        String toTab = (String) callProperties.get("targetTab");
        String animation = (String) callProperties.get("animation");
        // From a web view only the animation is required. Without a web view, both the animation
        // and targetTab must be set before the activity is called.
        if (webView != null) {
            if (animation != null) {
                AppGlobals.getCurrentActivity().hideNavigationBar(webView, toTab, animation);
            } else {
                AppLogger.warn(this.TAG, "The command 'hideNavigationBar' is not valid.");
            }
        } else if (animation == null || toTab == null) {
            AppLogger.warn(this.TAG, "The command 'hideNavigationBar' is not valid.");
        } else {
            AppGlobals.getCurrentActivity().hideNavigationBar(webView, toTab, animation);
        }
    }

    public Object setNavigationBar_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("targetTab", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("src", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void setNavigationBar(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        // As with hide and show, a call from a web view needs only src, while a call without one
        // also needs targetTab.
        String toTab = (String) callProperties.get("targetTab");
        String url = (String) callProperties.get("src");
        String path = null;
        if (webView != null) {
            path = webView.getSrc();
        }
        // The analytics event is sent before validation, so a rejected command is still tracked,
        // with null in any missing field.
        if (!ModeFlags.analyticsDisabled) {
            Map<String, Object> payload = new HashMap();
            payload.put(EventKeys.SRC, url);
            payload.put(EventKeys.TARGET_TAB, toTab);
            payload.put(EventKeys.WEB_VIEW_SRC, path);
            AnalyticsTracker.send(EventFactory.create(EventKeys.SET_NAVIGATION_BAR, payload));
        }
        if (webView != null) {
            if (url != null) {
                AppGlobals.getCurrentActivity().setNavigationBar(webView, toTab, url);
            } else {
                AppLogger.warn(this.TAG, "The command 'setNavigationBar' is not valid.");
            }
        } else if (url == null || toTab == null) {
            AppLogger.warn(this.TAG, "The command 'setNavigationBar' is not valid.");
        } else {
            AppGlobals.getCurrentActivity().setNavigationBar(webView, toTab, url);
        }
    }

    public Object setNavigationBarParams_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("title", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void setNavigationBarParams(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        String title = (String) callProperties.get("title");
        // navigationBarParams is not in the spec. When present it is serialised to a JSON string
        // with Gson; when absent, null is passed on.
        Object params = callProperties.get("navigationBarParams");
        String jsonParams = null;
        if (params != null) {
            jsonParams = new Gson().toJson(params);
        }
        // No property is required and webView may be null, so
        // SGActivityAbstract.setNavigationBarParams receives exactly what was found.
        SGActivityAbstract.setNavigationBarParams(webView, title, jsonParams);
    }

    public Object showNavigationBar_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("targetTab", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("animation", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void showNavigationBar(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        String toTab = (String) callProperties.get("targetTab");
        String animation = (String) callProperties.get("animation");
        // Same rules as hideNavigationBar: the animation is always required, and targetTab is also
        // required when there is no calling web view.
        if (webView != null) {
            if (animation != null) {
                AppGlobals.getCurrentActivity().showNavigationBar(webView, toTab, animation);
            } else {
                AppLogger.warn(this.TAG, "The command 'showNavigationBar' is not valid.");
            }
        } else if (animation == null || toTab == null) {
            AppLogger.warn(this.TAG, "The command 'showNavigationBar' is not valid.");
        } else {
            AppGlobals.getCurrentActivity().showNavigationBar(webView, toTab, animation);
        }
    }

    public Object pageSizeDidChange_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
            }
        };
    }

    public void pageSizeDidChange(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        if (webView != null) {
            // Only tells SGActivityAbstract that this web view's page size changed; no size is
            // read from the properties.
            SGActivityAbstract.onPageSizeChanged(webView);
            return;
        }
        WarningLog.log(this.TAG, "The command 'pageSizeDidChange' can only be called from a WebView.", null);
    }

    public Object setScrollingEnabled_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("enabled", Boolean.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void setScrollingEnabled(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        if (webView != null) {
            // The flag goes straight to SGActivityAbstract without its own check here, and the web
            // view requirement is the only test.
            SGActivityAbstract.setScrollingEnabled(webView, (Boolean) callProperties.get("enabled"));
            return;
        }
        WarningLog.log(this.TAG, "The command 'setTouchInputEnabled' can only be called from a WebView.", null);
    }

    public Object setTouchInputEnabled_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("enabled", Boolean.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void setTouchInputEnabled(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        if (webView == null) {
            WarningLog.log(this.TAG, "The command 'setTouchInputEnabled' can only be called from a WebView.", null);
            return;
        }
        Boolean enabled = (Boolean) callProperties.get("enabled");
        // A missing flag changes nothing and is logged. true removes any touch listener so the web
        // view gets its touches again, and false installs a TouchBlockingListener built with the
        // activity.
        if (enabled != null) {
            SGActivityAbstract activity = AppGlobals.getCurrentActivity();
            if (enabled.booleanValue()) {
                webView.setOnTouchListener(null);
                return;
            } else {
                webView.setOnTouchListener(new TouchBlockingListener(activity));
                return;
            }
        }
        AppLogger.warn(this.TAG, "The command 'setTouchInputEnabled' is not valid");
    }

    public Object onload_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
            }
        };
    }

    public void onload(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        if (webView != null) {
            // Reports to SGActivityAbstract that this web view has loaded. From outside a web view
            // the command is only logged.
            SGActivityAbstract.onWebViewLoaded(webView);
            return;
        }
        WarningLog.log(this.TAG, "The command 'onLoad' can only be called from a WebView.", null);
    }

    public Object closeView_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
            }
        };
    }

    public void closeView(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        // A calling web view is required because it is the view being closed; its source is
        // recorded in the analytics event first.
        if (webView != null) {
            String path = null;
            if (webView != null) {
                path = webView.getSrc();
            }
            if (!ModeFlags.analyticsDisabled) {
                Map<String, Object> payload = new HashMap();
                payload.put(EventKeys.WEB_VIEW_SRC, path);
                AnalyticsTracker.send(EventFactory.create(EventKeys.CLOSE_VIEW, payload));
            }
            SGActivityAbstract.closeView(webView);
            return;
        }
        WarningLog.log(this.TAG, "The command 'closeView' can only be called from a WebView.", null);
    }

    public Object replacePage_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("src", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("title", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("previewSrc", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("previewParams", Map.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void replacePage(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        String url = (String) callProperties.get("src");
        String title = (String) callProperties.get("title");
        String openEffect = (String) callProperties.get("previewSrc");
        Object openEffectParams = callProperties.get("previewParams");
        // Preview parameters become a JSONObject before any check, and an empty object when they
        // are absent, so replacePage always receives a non-null value.
        JSONObject jsonPreviewParam = openEffectParams != null ? new JSONObject((Map) openEffectParams) : new JSONObject();
        if (webView != null) {
            // Only src is required; title and previewSrc may be null when passed on.
            if (url != null) {
                // The replacement is tracked through EventFactory.trackReplacePage with false as
                // its fourth argument and the caller's source, before the page is swapped.
                EventFactory.trackReplacePage(url, title, openEffect, false, webView != null ? webView.getSrc() : null);
                SGActivityAbstract.replacePage(webView, url, title, openEffect, jsonPreviewParam);
                return;
            }
            AppLogger.warn(this.TAG, "The command 'replacePage' is not valid.");
            return;
        }
        WarningLog.log(this.TAG, "The command 'replacePage' can only be called from a WebView.", null);
    }

    public Object openPage_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("src", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("targetTab", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("title", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("previewSrc", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("previewParams", Map.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("navigationBarParams", Map.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void openPage(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        String path = (String) callProperties.get("src");
        String toTab = (String) callProperties.get("targetTab");
        String title = (String) callProperties.get("title");
        String openEffect = (String) callProperties.get("previewSrc");
        Map<String, Object> previewEffectParams = (Map) callProperties.get("previewParams");
        Map<String, Object> navigationParams = (Map) callProperties.get("navigationBarParams");
        // Missing preview and navigation bar maps become empty JSONObjects, so the activity never
        // gets null for them.
        JSONObject jsonPreviewParams = previewEffectParams != null ? new JSONObject(previewEffectParams) : new JSONObject();
        JSONObject jsonNavigationBarParams = navigationParams != null ? new JSONObject(navigationParams) : new JSONObject();
        // Works with or without a calling web view and needs only src. The two trailing arguments,
        // false and true, are fixed for this command.
        if (path != null) {
            AppGlobals.getCurrentActivity().openPage(webView, path, toTab, title, openEffect, jsonPreviewParams, jsonNavigationBarParams, false, true);
        } else {
            AppLogger.warn(this.TAG, "The command 'openPage' is not valid.");
        }
    }

    public Object openPageExtern_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("src", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void openPageExtern(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        String url = (String) callProperties.get("src");
        // Without src the command is rejected before tracking, so only valid calls are recorded.
        if (url != null) {
            String path = null;
            if (webView != null) {
                path = webView.getSrc();
            }
            if (!ModeFlags.analyticsDisabled) {
                Map<String, Object> payload = new HashMap();
                payload.put(EventKeys.SRC, url);
                payload.put(EventKeys.WEB_VIEW_SRC, path);
                AnalyticsTracker.send(EventFactory.create(EventKeys.OPEN_PAGE_EXTERN, payload));
            }
            SGActivityAbstract activity = AppGlobals.getCurrentActivity();
            try {
                // An ACTION_VIEW intent in the BROWSABLE category hands the URL to another app
                // such as a browser. Component and selector are set to null so the system picks
                // the target by intent matching alone.
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                viewIntent.setComponent(null);
                viewIntent.setSelector(null);
                activity.startActivity(viewIntent);
                return;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                return;
            }
        }
        AppLogger.warn(this.TAG, "The command 'openPageExtern' is not valid.");
    }

    public Object setSplashScreen_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("src", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void setSplashScreen(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        // The source is tracked first, with no check on src. The splash container is updated only
        // when the activity has one; otherwise the command has no effect beyond tracking.
        String url = (String) callProperties.get("src");
        String host = null;
        if (webView != null) {
            host = webView.getSrc();
        }
        if (!ModeFlags.analyticsDisabled) {
            Map<String, Object> payload = new HashMap();
            payload.put(EventKeys.SRC, url);
            payload.put(EventKeys.WEB_VIEW_SRC, host);
            AnalyticsTracker.send(EventFactory.create(EventKeys.SET_SPLASH_SCREEN, payload));
        }
        SGActivityAbstract activity = AppGlobals.getCurrentActivity();
        if (activity.splashScreenContainer != null) {
            activity.splashScreenContainer.setSplashScreen(webView, url);
        }
    }

    public Object showSplashScreen_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
            }
        };
    }

    /**
     * Marks the container as showing before show() and records splashState.hidden = false on the
     * app controller, the reverse of what hideSplashScreen does.
     */
    public void showSplashScreen(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        SGActivityAbstract activity = AppGlobals.getCurrentActivity();
        if (activity.splashScreenContainer != null) {
            SGSplashScreenContainer splashScreen = activity.splashScreenContainer;
            splashScreen.showing = true;
            splashScreen.show();
            activity.appController.splashState.hidden = false;
        }
    }

    public Object hideSplashScreen_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
            }
        };
    }

    public void hideSplashScreen(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        SGActivityAbstract activity = AppGlobals.getCurrentActivity();
        if (activity.splashScreenContainer != null) {
            SGSplashScreenContainer splashScreen = activity.splashScreenContainer;
            // The splash web view's event call helper is flushed before the container is marked as
            // not showing.
            splashScreen.webView.getEventCallHelper().flush();
            splashScreen.showing = false;
            // The actual hide runs on a SplashScreenHideThread, and only when the owning activity
            // is not finishing.
            if (splashScreen != null && !splashScreen.activity.isFinishing()) {
                new SplashScreenHideThread(splashScreen).start();
            }
            // splashState on the app controller is updated even when the hide thread is skipped
            // because the activity is finishing.
            activity.appController.splashState.hidden = true;
        }
        AppLogger.verboseForced(activity.logTag, "hide splash screen", true);
        // These steps run even when the activity has no splash container, so a hide command always
        // cancels a pending failover timer and marks the splash inactive in viewManager.
        AppBootState appBootState = activity.appController.getBootState();
        if (appBootState.failoverCountDownTimer != null) {
            appBootState.failoverCountDownTimer.cancel();
            AppLogger.infoForced(appBootState.tag, "Cancelled failoverCountDownTimer", true);
        }
        activity.appController.viewManager.setSplashScreenActive(false);
    }

    public Object shareItem_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("title", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("deepLink", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("imageURL", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void shareItem(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        String subject = (String) callProperties.get("title");
        String shareUrl = (String) callProperties.get("deepLink");
        String imageURL = (String) callProperties.get("imageURL");
        // All three properties are required, so a missing image URL rejects the whole share, not
        // just the image.
        if (subject == null || shareUrl == null || imageURL == null) {
            AppLogger.warn(this.TAG, "The command 'shareItem' is not valid");
            return;
        }
        SGActivityAbstract activity = AppGlobals.getCurrentActivity();
        // An ACTION_SEND with type text/plain carries the title as the subject, the deep link as
        // the text and the parsed image URI as the stream extra.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageURL));
        // createChooser makes the system show an app picker titled "share" on every call instead
        // of using a default app.
        activity.startActivity(Intent.createChooser(sendIntent, "share"));
    }

    public Object getPushNotificationToken_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
            }
        };
    }

    public void getPushNotificationToken(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        PushRegistration pushHelper = AppGlobals.getCurrentActivity().appController.pushRegistration;
        boolean googlePlayAvailable = false;
        // A result of 0 means Google Play services are available. Any other code is either shown
        // to the user as an error dialog, if it can be recovered, or logged as unsupported.
        int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(SGAbstractApplication.getContext());
        if (errorCode != 0) {
            if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
                // 9000 is the request code handed to getErrorDialog along with the current
                // activity.
                GooglePlayServicesUtil.getErrorDialog(errorCode, AppGlobals.getCurrentActivity(), 9000).show();
            } else {
                AppLogger.info(pushHelper.logTag, "This device is not supported.");
                WarningLog.log(pushHelper.logTag, "This device is not supported for push messages.", null);
            }
        } else {
            googlePlayAvailable = true;
        }
        // Registration starts only when Play services are available; in every other case the
        // method ends after the dialog or the log.
        if (googlePlayAvailable) {
            // The GoogleCloudMessaging instance is stored on the shared PushRegistration object
            // that is also handed to the registration task.
            pushHelper.gcm = GoogleCloudMessaging.getInstance(SGAbstractApplication.getContext());
            AppLogger.debug(pushHelper.logTag, "Registering for push messages");
            // The task is started with three null Void arguments. This method returns without
            // waiting and sends nothing back itself.
            Void[] params = new Void[3];
            params[0] = null;
            params[1] = null;
            params[2] = null;
            new PushRegistrationTask(pushHelper).execute(params);
        }
    }

    public Object pushNotificationResponse_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("notificationId", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("cmds", List.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void pushNotificationResponse(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        String notificationId = (String) callProperties.get("notificationId");
        List<Object> commandList = (List) callProperties.get("cmds");
        // notificationId must be present but is only checked, not passed on. The command list goes
        // to SGActivityAbstract with the calling web view, which may be null.
        if (notificationId == null || commandList == null) {
            AppLogger.warn(this.TAG, "The command 'pushNotificationResponse' is not valid.");
            return;
        }
        SGActivityAbstract.handlePushNotificationCommands(webView, commandList);
    }

    public Object pushNotificationResponseFinished_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("notificationId", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void pushNotificationResponseFinished(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        String notificationId = (String) callProperties.get("notificationId");
        if (notificationId != null) {
            PushNotificationHandler pushNotificationHandler = AppGlobals.getCurrentActivity().appController.pushNotificationHandler;
            // The listener is copied from the current activity when it is missing, so
            // onNotificationHandled below has a target.
            if (pushNotificationHandler.notificationListener == null) {
                pushNotificationHandler.notificationListener = AppGlobals.getCurrentActivity().notificationListener;
            }
            // Only a matching id fires onNotificationHandled and clears currentNotificationId, so
            // a second finish for the same id does not fire again.
            if (notificationId.equals(pushNotificationHandler.currentNotificationId)) {
                pushNotificationHandler.notificationListener.onNotificationHandled();
                pushNotificationHandler.currentNotificationId = null;
            }
            // responseFinished is set for any non-null id, whether or not it matched the current
            // notification.
            pushNotificationHandler.responseFinished = true;
            return;
        }
        AppLogger.warn(this.TAG, "The command 'pushNotificationResponseFinished' is not valid.");
    }

    public Object presentNotification_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("presentationType", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("src", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("content", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("baseUrl", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("timeout", Double.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("speedFactor", Double.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void presentNotification(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        String type = (String) callProperties.get("presentationType");
        String src = (String) callProperties.get("src");
        String message = (String) callProperties.get("content");
        // notificationParams is not in the spec. It is passed along unconverted, or as null when
        // absent.
        Object payload = callProperties.get("notificationParams");
        String webViewSrc = null;
        String baseUrl = (String) callProperties.get("baseUrl");
        // A missing timeout or speedFactor defaults to 0.0. Both are later narrowed to float for
        // the activity, so 2.5 stays 2.5 while very precise values lose digits.
        Double timeout = callProperties.get("timeout") != null ? ((Double) callProperties.get("timeout")).doubleValue() : 0.0;
        Double speedFactor = callProperties.get("speedFactor") != null ? ((Double) callProperties.get("speedFactor")).doubleValue() : 0.0;
        if (webView != null) {
            webViewSrc = webView.getSrc();
        }
        if (!ModeFlags.analyticsDisabled) {
            Map<String, Object> params = new HashMap();
            params.put(EventKeys.SRC, src);
            params.put(EventKeys.BASE_URL, baseUrl);
            // The analytics payload stores the defaulted timeout, so an absent value is logged as
            // 0.0.
            params.put(EventKeys.TIMEOUT, timeout);
            params.put(EventKeys.PRESENTATION_TYPE, type);
            params.put(EventKeys.WEB_VIEW_SRC, webViewSrc);
            AnalyticsTracker.send(EventFactory.create(EventKeys.PRESENT_NOTIFICATION, params));
        }
        // presentationType, src, content and baseUrl are not checked, so any of them may reach the
        // activity as null.
        AppGlobals.getCurrentActivity().presentNotification(type, src, message, payload, baseUrl, timeout.floatValue(), speedFactor.floatValue());
    }

    public Object showAlert_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("title", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("message", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("timeout", Double.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, true, this);
                SGCommandHandlerUtil.addItemToSpecMap("sgcmdOnTimeout", Map.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("buttons", List.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, true, this);
                SGCommandHandlerUtil.addItemToSpecMap("cancelButton", Map.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    /**
     * The spec requires timeout and buttons, because both are dereferenced unconditionally.
     * cancelButton is optional.
     */
    public void showAlert(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        String title = (String) callProperties.get("title");
        String message = (String) callProperties.get("message");
        Double timeout = (Double) callProperties.get("timeout");
        Map<String, Object> sgcmdOnTimeout = (Map) callProperties.get("sgcmdOnTimeout");
        List<Object> buttons = (List) callProperties.get("buttons");
        Map<String, Object> cancelButton = (Map) callProperties.get("cancelButton");
        SGActivityAbstract activity = AppGlobals.getCurrentActivity();
        // intValue truncates toward zero, so 2.9 becomes 2 and -1.5 becomes -1.
        int intTimeout = timeout.intValue();
        LinkedList<AlertButton> buttonList = new LinkedList<>();
        int count = 0;
        // Each entry of buttons must be a Map. Each one is wrapped in an AlertButton in list
        // order, and the activity receives that order unchanged.
        while (count < buttons.size()) {
            buttonList.add(new AlertButton((Map) buttons.get(count)));
            count++;
        }
        AlertButton cancelBtn = null;
        // The cancel button is optional; null is passed when it is missing.
        if (cancelButton != null) {
            cancelBtn = new AlertButton(cancelButton);
        }
        activity.showAlert(title, message, buttonList, cancelBtn, intTimeout, sgcmdOnTimeout);
    }

    public Object showTab_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("targetTab", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void showTab(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        String targetTab = (String) callProperties.get("targetTab");
        // Only targetTab is required, and the two further arguments of showTab are always null
        // from this command.
        if (targetTab != null) {
            AppGlobals.getCurrentActivity().showTab(targetTab, null, null);
        } else {
            AppLogger.warn(this.TAG, "The command 'showTab' is not valid.");
        }
    }

    public Object popTab_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("targetTab", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void popTab(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        String targetTab = (String) callProperties.get("targetTab");
        String url = null;
        if (webView != null) {
            url = webView.getSrc();
        }
        // Tracking happens before validation, so a rejected call is still recorded with a null tab
        // or source.
        if (!ModeFlags.analyticsDisabled) {
            Map<String, Object> payload = new HashMap();
            payload.put(EventKeys.TARGET_TAB, targetTab);
            payload.put(EventKeys.WEB_VIEW_SRC, url);
            AnalyticsTracker.send(EventFactory.create(EventKeys.POP_TAB, payload));
        }
        // From a web view, targetTab may be null; without a web view it is required. The same rule
        // holds for popTabToRoot and flushTab.
        if (webView != null) {
            AppGlobals.getCurrentActivity().popTab(webView, targetTab);
        } else if (targetTab != null) {
            AppGlobals.getCurrentActivity().popTab(webView, targetTab);
        } else {
            AppLogger.warn(this.TAG, "The command 'popTab' is not valid.");
        }
    }

    public Object popTabToRoot_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("targetTab", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void popTabToRoot(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        String targetTab = (String) callProperties.get("targetTab");
        String url = null;
        if (webView != null) {
            url = webView.getSrc();
        }
        // Like popTab, the event is sent before validation, and the branches below accept a null
        // tab only when a web view is present.
        if (!ModeFlags.analyticsDisabled) {
            Map<String, Object> payload = new HashMap();
            payload.put(EventKeys.TARGET_TAB, targetTab);
            payload.put(EventKeys.WEB_VIEW_SRC, url);
            AnalyticsTracker.send(EventFactory.create(EventKeys.POP_TAB_TO_ROOT, payload));
        }
        if (webView != null) {
            AppGlobals.getCurrentActivity().popTabToRoot(webView, targetTab);
        } else if (targetTab != null) {
            AppGlobals.getCurrentActivity().popTabToRoot(webView, targetTab);
        } else {
            AppLogger.warn(this.TAG, "The command 'popTabToRoot' is not valid.");
        }
    }

    public Object flushTab_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("targetTab", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void flushTab(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        String targetTab = (String) callProperties.get("targetTab");
        String url = null;
        if (webView != null) {
            url = webView.getSrc();
        }
        // Tracking and validation follow the same order and rules as popTab.
        if (!ModeFlags.analyticsDisabled) {
            Map<String, Object> payload = new HashMap();
            payload.put(EventKeys.TARGET_TAB, targetTab);
            payload.put(EventKeys.WEB_VIEW_SRC, url);
            AnalyticsTracker.send(EventFactory.create(EventKeys.FLUSH_TAB, payload));
        }
        if (webView != null) {
            AppGlobals.getCurrentActivity().flushTab(webView, targetTab);
        } else if (targetTab != null) {
            AppGlobals.getCurrentActivity().flushTab(webView, targetTab);
        } else {
            AppLogger.warn(this.TAG, "The command 'flushTab' is not valid.");
        }
    }

    public Object showBackgroundMenu_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("presentationType", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("targetMenu", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void showBackgroundMenu(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        String type = (String) callProperties.get("presentationType");
        String name = (String) callProperties.get("targetMenu");
        // Nothing is validated, so a null name or presentation type reaches
        // viewManager.showBackgroundMenu unchanged.
        AppGlobals.getCurrentActivity().appController.viewManager.showBackgroundMenu(name, type);
    }

    public Object setBackgroundMenu_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("targetMenu", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("src", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("defaultPresentationType", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("gestureRecognizer", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void setBackgroundMenu(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        String name = (String) callProperties.get("targetMenu");
        String src = (String) callProperties.get("src");
        String type = (String) callProperties.get("defaultPresentationType");
        String gesture = (String) callProperties.get("gestureRecognizer");
        String url = null;
        // src and defaultPresentationType are required, while targetMenu and gestureRecognizer may
        // be null. Tracking happens only after this check passes.
        if (src == null || type == null) {
            AppLogger.warn(this.TAG, "The command 'setBackgroundMenu' is not valid.");
            return;
        }
        if (webView != null) {
            url = webView.getSrc();
        }
        if (!ModeFlags.analyticsDisabled) {
            Map<String, Object> payload = new HashMap();
            payload.put(EventKeys.SRC, src);
            payload.put(EventKeys.WEB_VIEW_SRC, url);
            AnalyticsTracker.send(EventFactory.create(EventKeys.SET_BACKGROUND_MENU, payload));
        }
        AppGlobals.getCurrentActivity().appController.viewManager.setBackgroundMenu(name, src, type, gesture);
    }

    public Object hideBackgroundMenu_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("targetMenu", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void hideBackgroundMenu(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        SGActivityAbstract activity = AppGlobals.getCurrentActivity();
        String targetMenu = (String) callProperties.get("targetMenu");
        // targetMenu is not checked, so a missing name is passed to hideBackgroundMenu as null.
        activity.appController.viewManager.hideBackgroundMenu(targetMenu);
    }

    public Object hideMenuBar_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("animation", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void hideMenuBar(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        String animation = (String) callProperties.get("animation");
        MenuBarManager menuBarManager = AppGlobals.getCurrentActivity().menuBarManager;
        // menuBar is the bar last installed by setMenuBar; until then it is null and the command
        // is only logged.
        if (menuBarManager.menuBar != null) {
            menuBarManager.menuBar.hide(animation);
        } else {
            AppLogger.warnForced(menuBarManager.logTag, "Cannot hide menu bar. No menu bar is set yet.", true);
        }
    }

    public Object showMenuBar_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("animation", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void showMenuBar(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        String animation = (String) callProperties.get("animation");
        MenuBarManager menuBarManager = AppGlobals.getCurrentActivity().menuBarManager;
        // Same rule as hideMenuBar: show works only on a bar already installed by setMenuBar, with
        // the animation passed as given.
        if (menuBarManager.menuBar != null) {
            menuBarManager.menuBar.show(animation);
        } else {
            AppLogger.warnForced(menuBarManager.logTag, "Cannot show menu bar. No menu bar is set yet.", true);
        }
    }

    public Object setMenuBar_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("src", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void setMenuBar(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        String src = (String) callProperties.get("src");
        if (src != null) {
            MenuBarManager menuBarManager = AppGlobals.getCurrentActivity().menuBarManager;
            // Removing the entry for this src first means a bar loaded again from the same source
            // is destroyed instead of being left behind in the map.
            SGMenuBarContainer existingMenuBar = menuBarManager.menuBars.remove(src);
            if (existingMenuBar != null) {
                existingMenuBar.destroy();
            }
            SGMenuBarContainer newMenuBar = new SGMenuBarContainer(AppGlobals.getCurrentActivity());
            // The new bar stays hidden until showMenuBar is called.
            newMenuBar.setVisibility(View.GONE);
            // The bar loads its content from a Bundle that holds only src.
            Bundle params = new Bundle();
            params.putString("src", src);
            newMenuBar.load(params);
            // The activity's shared height listener is attached so the new bar reports its height
            // to the same place as earlier bars.
            newMenuBar.setMenuBarHeightListener(AppGlobals.getCurrentActivity().menuBarHeightListener);
            // The new bar becomes the current one and is stored under its src. Bars for other
            // sources stay in the map, but only this one is attached to menuBarParent.
            menuBarManager.menuBar = newMenuBar;
            menuBarManager.menuBars.put(src, menuBarManager.menuBar);
            // Clearing the parent before adding keeps exactly one bar view inside it.
            menuBarManager.menuBarParent.removeAllViews();
            menuBarManager.menuBarParent.addView(menuBarManager.menuBar);
            String url = null;
            if (webView != null) {
                url = webView.getSrc();
            }
            // Tracking happens only after the bar is installed, so only valid calls are recorded;
            // both branches then simply return.
            if (!ModeFlags.analyticsDisabled) {
                Map<String, Object> payload = new HashMap();
                payload.put(EventKeys.SRC, src);
                payload.put(EventKeys.WEB_VIEW_SRC, url);
                AnalyticsTracker.send(EventFactory.create(EventKeys.SET_MENU_BAR, payload));
                return;
            }
            return;
        }
        AppLogger.warn(this.TAG, "The command 'setMenuBar' is not valid.");
    }

    public Object getLocation_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("minAccuracy", Double.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("timeout", Double.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void getLocation(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        // -1 marks a missing value for both accuracy and timeout. Because the doubles are cast to
        // int, a passed value above -2 and up to -1 behaves as missing too.
        double accuracyDouble = -1.0d;
        Object accuracyDoubleparam = callProperties.get("minAccuracy");
        if (accuracyDoubleparam != null) {
            accuracyDouble = ((Double) callProperties.get("minAccuracy")).doubleValue();
        }
        double timeoutDouble = -1.0d;
        Object timeoutDoubleparam = callProperties.get("timeout");
        if (timeoutDoubleparam != null) {
            timeoutDouble = ((Double) callProperties.get("timeout")).doubleValue();
        }
        LocationRequestHandler locationHelper = AppGlobals.getCurrentActivity().appController.locationRequest;
        int accuracy = (int) accuracyDouble;
        int timeout = (int) timeoutDouble;
        // Accuracy on the shared LocationRequestHandler only gets stricter. With 50 stored, a
        // request for 20 sets 20 and a request for 80 leaves 50; a stored -1 is replaced by any
        // first value.
        if (accuracy != -1) {
            if (locationHelper.minAccuracy == -1) {
                locationHelper.minAccuracy = accuracy;
            } else if (accuracy < locationHelper.minAccuracy) {
                locationHelper.minAccuracy = accuracy;
            }
            AppLogger.warn(locationHelper.logTag, "Accuracy set to: " + locationHelper.minAccuracy);
        } else {
            AppLogger.warn(locationHelper.logTag, "Got invalid accuracy");
        }
        // The timeout is clamped to 1 through 60 seconds and stored in milliseconds: 30 gives
        // 30000, 0 or -5 gives 1000, and 90 gives 60000.
        if (timeout != -1) {
            if (timeout > 0 && timeout <= 60) {
                locationHelper.timeoutMillis = timeout * 1000;
            } else if (timeout <= 0) {
                locationHelper.timeoutMillis = 1000;
            } else if (timeout > 60) {
                locationHelper.timeoutMillis = 60000;
            }
            AppLogger.info(locationHelper.logTag, "Timeout set to " + locationHelper.timeoutMillis);
        } else {
            AppLogger.warn(locationHelper.logTag, "Got invalid timeout. ");
        }
        // The calling web view is added to the handler's webViews collection; a request without a
        // web view adds nothing.
        if (webView != null) {
            locationHelper.webViews.add(webView);
        }
        // The calling thread sleeps 100 ms before the permission step. An interrupt is only
        // printed, and the method carries on.
        try {
            Thread.sleep(100);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        // Location is requested right away only when requestPermission returns true for fine
        // location, with 5 and the handler passed along. A false result ends this method without a
        // request.
        if (PermissionManager.getInstance().requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, 5, locationHelper)) {
            AppGlobals.getCurrentActivity().appController.locationProvider.requestLocation(locationHelper);
        }
    }

    public Object googleWalletStart_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("totalPrice", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("currencyCode", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("merchantName", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void googleWalletStart(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        String priceAmount = (String) callProperties.get("totalPrice");
        String priceCurrency = (String) callProperties.get("currencyCode");
        String merchantName = (String) callProperties.get("merchantName");
        // All three values are required and passed through as text; the price is not parsed here.
        if (priceAmount == null || priceCurrency == null || merchantName == null) {
            AppLogger.warn(this.TAG, "The command 'googleWalletStart' is not valid.");
        } else {
            AppGlobals.getCurrentActivity().startGoogleWallet(priceAmount, priceCurrency, merchantName);
        }
    }

    public Object googleWalletChangeMaskedWallet_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("googleTransactionId", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void googleWalletChangeMaskedWallet(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        String googleTransactionId = (String) callProperties.get("googleTransactionId");
        if (googleTransactionId != null) {
            AppGlobals.getCurrentActivity().changeMaskedWallet(googleTransactionId);
        } else {
            // Unlike most handlers, this one logs its rejection with Log.e at error level.
            Log.e(this.TAG, "The command 'googleWalletChangeMaskedWallet' is not valid.");
        }
    }

    public Object googleWalletSendFullWalletRequest_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("lineItems", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("googleTransactionId", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("totalPrice", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("currencyCode", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void googleWalletSendFullWalletRequest(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        String lineItemList = (String) callProperties.get("lineItems");
        String googleTransactionId = (String) callProperties.get("googleTransactionId");
        String priceString = (String) callProperties.get("totalPrice");
        String currencyCode = (String) callProperties.get("currencyCode");
        // The line items arrive as one string and, like the other three fields, are only checked
        // for presence.
        if (lineItemList == null || googleTransactionId == null || priceString == null || currencyCode == null) {
            AppLogger.warn(this.TAG, "The command 'googleWalletSendFullWalletRequest' is not valid.");
        } else {
            AppGlobals.getCurrentActivity().sendFullWalletRequest(lineItemList, googleTransactionId, priceString, currencyCode);
        }
    }

    public Object googleWalletEnd_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("googleTransactionId", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("success", Boolean.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void googleWalletEnd(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        String googleTransactionId = (String) callProperties.get("googleTransactionId");
        Boolean success = (Boolean) callProperties.get("success");
        // success is unboxed only after the null check, so a missing flag rejects the command
        // instead of being read.
        if (success == null || googleTransactionId == null) {
            AppLogger.warn(this.TAG, "The command 'googleWalletEnd' is not valid.");
        } else {
            AppGlobals.getCurrentActivity().endGoogleWallet(success.booleanValue(), googleTransactionId);
        }
    }

    public Object toggleKeyboard_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("mode", Boolean.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    /**
     * Only valid from a WebView, and mode must be present. Both showing and hiding need a focused
     * view. Hiding also needs that view's window token.
     */
    public void toggleKeyboard(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        if (webView == null) {
            WarningLog.log(this.TAG, "The command 'toggleKeyboard' can only be called from a WebView.", null);
            return;
        }
        Boolean mode = (Boolean) callProperties.get("mode");
        if (mode != null) {
            SGActivityAbstract activity = AppGlobals.getCurrentActivity();
            // The input method service comes from the activity and the target is whatever view
            // currently has focus, not necessarily the calling web view.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = activity.getCurrentFocus();
            if (imm != null) {
                if (mode.booleanValue()) {
                    if (view != null) {
                        imm.showSoftInput(view, 0);
                    } else {
                        Log.w(activity.logTag, "focusView is null");
                    }
                } else if (view != null) {
                    if (view.getWindowToken() != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    } else {
                        Log.w(activity.logTag, "Window token is null");
                    }
                } else {
                    Log.w(activity.logTag, "focusView is null");
                }
                return;
            }
            Log.w(activity.logTag, "Keyboard is not available. NULL");
            return;
        }
        AppLogger.warn(this.TAG, "The command 'toggleKeyboard' is not valid.");
    }

    public Object clearCache_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
            }
        };
    }

    public void clearCache(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        // No properties are read. The calling web view, null when absent, is passed together with
        // null as the second argument.
        AppGlobals.getCurrentActivity().clearCache(webView, null);
    }

    public Object setPage_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("pageId", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("content", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("baseUrl", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("bucket", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("maxAge", Double.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void setPage(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        String pageId = (String) callProperties.get("pageId");
        String content = (String) callProperties.get("content");
        String baseUrl = (String) callProperties.get("baseUrl");
        String bucket = (String) callProperties.get("bucket");
        Double maxAgeDouble = (Double) callProperties.get("maxAge");
        // maxAge is rounded to a whole number and defaults to 0. Tracking receives the raw Double,
        // which can be null, while setPage receives the rounded long.
        long maxAge = 0;
        if (maxAgeDouble != null) {
            maxAge = Math.round(maxAgeDouble.doubleValue());
        }
        // pageId, content and baseUrl are required; bucket may be null.
        if (pageId == null || content == null || baseUrl == null) {
            AppLogger.warn(this.TAG, "The command 'setPage' is not valid.");
            return;
        }
        String path = null;
        if (webView != null) {
            path = webView.getSrc();
        }
        EventFactory.trackSetPage(pageId, baseUrl, maxAgeDouble, path);
        // Note that content and baseUrl swap places between the property order and setPage's
        // arguments; the final false is fixed for this command.
        AppGlobals.getCurrentActivity().setPage(pageId, baseUrl, content, bucket, maxAge, false);
    }

    public Object refreshPage_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
            }
        };
    }

    public void refreshPage(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        // A calling web view is required because that view is the one refreshed; its source is
        // tracked first.
        if (webView != null) {
            String url = null;
            if (webView != null) {
                url = webView.getSrc();
            }
            if (!ModeFlags.analyticsDisabled) {
                Map<String, Object> payload = new HashMap();
                payload.put(EventKeys.WEB_VIEW_SRC, url);
                AnalyticsTracker.send(EventFactory.create(EventKeys.REFRESH_PAGE, payload));
            }
            SGActivityAbstract.refreshPage(webView);
            return;
        }
        WarningLog.log(this.TAG, "The command 'refreshPage' can only be called from a WebView.", null);
    }

    public Object preloadView_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("src", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void preloadView(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        String url = (String) callProperties.get("src");
        if (url != null) {
            String path = null;
            if (webView != null) {
                path = webView.getSrc();
            }
            if (!ModeFlags.analyticsDisabled) {
                Map<String, Object> payload = new HashMap();
                payload.put(EventKeys.SRC, url);
                payload.put(EventKeys.WEB_VIEW_SRC, path);
                AnalyticsTracker.send(EventFactory.create(EventKeys.PRELOAD_VIEW, payload));
            }
            // Tracking records the URL as received. App URLs are converted with UrlHelper.toAppUrl
            // only afterwards, so the preloader sees the converted form.
            if (UrlHelper.isAppUrl(url)) {
                url = UrlHelper.toAppUrl(url);
            }
            AppGlobals.getCurrentActivity().appController.preloader.preload(url);
            return;
        }
        AppLogger.warn(this.TAG, "The command 'preloadView' is not valid.");
    }

    public Object dataResponse_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                // Here the serial is declared as a String, unlike getWebStorageEntry where it is a
                // Double.
                SGCommandHandlerUtil.addItemToSpecMap("serial", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("status", Double.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("body", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("bodyContentType", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("maxAge", Double.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void dataResponse(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        String cbid = (String) callProperties.get("serial");
        Double statusCodeDouble = (Double) callProperties.get("status");
        String body = (String) callProperties.get("body");
        String bodyContentType = (String) callProperties.get("bodyContentType");
        Double maxAgeInSeconds = (Double) callProperties.get("maxAge");
        if (maxAgeInSeconds == null) {
            maxAgeInSeconds = Double.valueOf(0.0d);
        }
        // Unlike sendDataRequest, a call from a web view is refused here. Besides that, only
        // status is required.
        if (webView != null) {
            WarningLog.log(this.TAG, "The command 'dataResponse' can not be called from a WebView.", null);
        } else if (statusCodeDouble != null) {
            SGActivityAbstract activity = AppGlobals.getCurrentActivity();
            // The status is truncated to an int, so 200.0 gives 200. Serial, body and content type
            // are passed through even when null.
            activity.appController.dataResponseHandler.onDataResponse(cbid, statusCodeDouble.intValue(), body, bodyContentType);
        } else {
            AppLogger.warn(this.TAG, "The command 'dataResponse' is not valid.");
        }
    }

    public Object sendDataRequest_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("serial", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("src", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("body", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("bodyContentType", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void sendDataRequest(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        String cbid = (String) callProperties.get("serial");
        String urlString = (String) callProperties.get("src");
        Boolean immediateResult = Boolean.TRUE;
        String body = (String) callProperties.get("body");
        String bodyContentType = (String) callProperties.get("bodyContentType");
        // A calling web view, src and serial are all required, in that order of checks.
        if (webView == null) {
            WarningLog.log(this.TAG, "The command 'sendDataRequest' can only be called from a WebView.", null);
        } else if (urlString == null || cbid == null) {
            AppLogger.warn(this.TAG, "The command 'sendDataRequest' is not valid.");
        } else {
            SGActivityAbstract activity = AppGlobals.getCurrentActivity();
            String fileUrl = urlString;
            // App URLs are rewritten with UrlHelper.toAppUrl; any other URL is sent as given.
            if (UrlHelper.isAppUrl(urlString)) {
                fileUrl = UrlHelper.toAppUrl(urlString);
            }
            // The request id joins the web view's unique id and the serial with a colon. For
            // example, id "A" and serial "7" give "A:7", so equal serials from two web views stay
            // apart.
            activity.appController.dataRequestHandler.sendRequest(webView.getUniqueIdAsString() + ":" + cbid, fileUrl, body, bodyContentType);
        }
    }

    public Object setVariable_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("name", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("value", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void setVariable(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        // Accepted only from outside a web view. A present value stores the variable through the
        // static VariableStore.setVariable, and a missing value removes it through the
        // AppGlobals.variableStore instance.
        if (webView == null) {
            String key = (String) callProperties.get("name");
            String value = (String) callProperties.get("value");
            if (key != null) {
                AppGlobals.getInstance();
                if (value != null) {
                    VariableStore.setVariable(key, value);
                    return;
                } else {
                    AppGlobals.variableStore.removeVariable(key);
                    return;
                }
            }
            AppLogger.warn(this.TAG, "The command 'addOrRemoveVariable is not valid.");
            return;
        }
        WarningLog.log(this.TAG, "The command 'addOrRemoveVariable' can not be called from a WebView.", null);
    }

    public Object setAutologinKey_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("key", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void setAutologinKey(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        String k = (String) callProperties.get("key");
        // A missing key is turned into the four-letter text "null" and still sent, so this command
        // always calls setAutologinKey.
        if (k == null) {
            k = "null";
        }
        SGActivityAbstract.setAutologinKey(k);
    }

    public Object startMonitoringResources_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
            }
        };
    }

    public void startMonitoringResources(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        // Starts resource monitoring with a null argument; nothing from the properties is used.
        AppGlobals.getCurrentActivity().appController.resourceMonitor.startMonitoring(null);
    }

    public Object stopMonitoringResources_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("onCompletion", List.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void stopMonitoringResources(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        List<Object> cmds = (List) callProperties.get("onCompletion");
        // onCompletion is required and passed on with the calling web view and a fixed 0.0.
        if (cmds != null) {
            AppGlobals.getCurrentActivity().stopMonitoringResources(webView, cmds, 0.0d);
        } else {
            AppLogger.warn(this.TAG, "The command 'stopMonitoringResources' is not valid.");
        }
    }

    public Object setViewProperties_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
            }
        };
    }

    public void setViewProperties(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        if (webView == null) {
            WarningLog.log(this.TAG, "The command 'setViewProperties' can only be called from a WebView.", null);
        } else if (callProperties != null) {
            AppGlobals.getCurrentActivity().appController.viewManager.setViewProperties(callProperties);
        } else {
            AppLogger.warn(this.TAG, "The command 'setViewProperties' has no parameter. Parameters is null");
        }
    }

    public Object setFlashlightMode_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("mode", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void setFlashlightMode(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        String mode = (String) callProperties.get("mode");
        // The mode string is passed unchanged; only its presence is checked.
        if (mode != null) {
            AppGlobals.getCurrentActivity().setFlashlightMode(mode);
        } else {
            AppLogger.warn(this.TAG, "The command 'setFlashlightMode' is not valid.");
        }
    }

    public Object startScanner_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
            }
        };
    }

    public void startScanner(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        // A calling web view is required. Resuming the scanner preview uses the activity's
        // scannerController directly.
        if (webView != null) {
            AppGlobals.getCurrentActivity().scannerController.resumePreview();
        } else {
            AppLogger.warn(this.TAG, "The command 'startScanner' is not valid.");
        }
    }

    public Object stopScanner_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
            }
        };
    }

    public void stopScanner(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        // Pauses the same scannerController preview that startScanner resumes, again only for
        // calls from a web view.
        if (webView != null) {
            AppGlobals.getCurrentActivity().scannerController.pausePreview();
        } else {
            AppLogger.warn(this.TAG, "The command 'stopScanner' is not valid.");
        }
    }

    public Object openScanner_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("src", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("animation", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void openScanner(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        String url = (String) callProperties.get("src");
        // eventParams is not in the spec. When present it is serialised to JSON with Gson;
        // otherwise null is passed on.
        Object eventParams = callProperties.get("eventParams");
        String eventParamsJson = null;
        if (eventParams != null) {
            eventParamsJson = new Gson().toJson(eventParams);
        }
        String animation = (String) callProperties.get("animation");
        if (url != null) {
            // Only src is required; the animation may be null, and the last argument is always
            // null from this command.
            AppGlobals.getCurrentActivity().openScanner(url, eventParamsJson, animation, null);
        } else {
            AppLogger.warn(this.TAG, "The command 'openScanner' is not valid.");
        }
    }

    public Object closeScanner_spec(String sgcmd) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("animation", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    public void closeScanner(String sgcmd, Map<String, Object> callProperties, SGWebView webView) {
        String path = null;
        if (webView != null) {
            path = webView.getSrc();
        }
        if (!ModeFlags.analyticsDisabled) {
            Map<String, Object> payload = new HashMap();
            payload.put(EventKeys.WEB_VIEW_SRC, path);
            AnalyticsTracker.send(EventFactory.create(EventKeys.CLOSE_SCANNER, payload));
        }
        // The close is tracked first. The animation, possibly null, is then passed unchanged, and
        // no calling web view is required.
        AppGlobals.getCurrentActivity().closeScanner((String) callProperties.get("animation"));
    }
}
