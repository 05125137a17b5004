package com.telbero.android.lib.controller.cmdhandler;

import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.analytics.tracking.AnalyticsTracker;
import com.google.gson.Gson;
import com.telbero.android.app.TelberoApp;
import com.telbero.android.lib.config.ModeFlags;
import com.telbero.android.lib.controller.tracking.events.EventKeys;
import com.telbero.android.lib.controller.tracking.events.factory.EventFactory;
import com.telbero.android.lib.view.CommandDelayTimer;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * contains command implementations for version below and including 1.1
 */
public class SGCommandHandler_1_1 extends SGCommandHandler_1_0 {

    /**
     * getSimpleName() reads the runtime class. On a SGCommandHandler_2_0 instance these logs are
     * tagged "SGCommandHandler_2_0". Each subclass declares its own private TAG.
     */
    private String TAG = this.getClass().getSimpleName();


    /* ---------------- Commands ---------------- */

    /**
     * Clears the cached resources for the given keys.
     *
     * @param command  the name of the command from the Telbero command object
     * @param params   the parameters from the Telbero command object
     * @param sgWebView the SGWebView which executed the command
     */
    @Override
    public void clearCache(String command, Map<String, Object> params, SGWebView sgWebView) {
        // "keys" is not in the spec and may be null. A null value is passed on to both the event
        // and the activity.
        List<String> keys = (List<String>) params.get("keys");
        // Null when the command did not come from a webview, e.g. deferred boot commands.
        String srcUrlOfWebview = (sgWebView != null) ? sgWebView.getSrc() : null;
        if (!ModeFlags.analyticsDisabled) {
            Map<String, Object> map = new HashMap<>();
            map.put(EventKeys.CACHE_KEYS, keys);
            map.put(EventKeys.WEB_VIEW_SRC, srcUrlOfWebview);
            AnalyticsTracker.send(EventFactory.create(EventKeys.CLEAR_CACHE_EVENT, map));
        }

        TelberoApp.getActivity().clearCache(sgWebView, keys);
    }

    @Override
    public Object clearCache_spec(String command) {
        // Declares no keys, so "keys" is not checked by the spec.
        return new ArrayMap<String, Object>() {
            {
                // the list of urls can be optional, so simply ignore if it's not there
            }
        };
    }

    /**
     * Stops monitoring resources after the given timeout.
     *
     * @param command  the name of the command from the Telbero command object
     * @param params   the parameters from the Telbero command object
     * @param sgWebView the SGWebView which executed the command
     */
    @Override
    public void stopMonitoringResources(String command, Map<String, Object> params, SGWebView sgWebView) {
        // Without "onCompletion" nothing is stopped and only a warning is logged.
        List<String> onCompletion = (List<String>) params.get("onCompletion");
        // A missing timeout means 0.0. A present one must be a Double; otherwise the cast throws
        // and performCommand reports an InvocationTargetException.
        Double timeout = (params.get("timeout") != null) ? (Double) params.get("timeout") : 0.0;
        if (onCompletion != null) {
            TelberoApp.getActivity().stopMonitoringResources(sgWebView, onCompletion, timeout);
        } else {
            Log.w(TAG, "The command 'stopMonitoringResources' is not valid");
        }
    }

    @Override
    public Object stopMonitoringResources_spec(String command) {
        return new ArrayMap<String, Object>() {
            {
                // the list of urls can be optional, so simply ignore if it's not there
            }
        };
    }

    /**
     * Sets up the execution to perform the set of Telbero commands after some
     * delay.
     *
     * @param command  the name of the command from the Telbero command object
     * @param params   the parameters from the Telbero command object
     * @param sgWebView the SGWebView which executed the command
     */
    public void performCommandsAfterDelay(String command, Map<String, Object> params, SGWebView sgWebView) {
        List<Map<String, Object>> cmds =
                (List<Map<String, Object>>) params.get("cmds");
        Double delayInSeconds = (Double) params.get("delay");
        // Both "cmds" and "delay" are checked here because the spec declares neither.
        if (cmds != null && delayInSeconds != null) {
            SGActivityAbstract activity = TelberoApp.getActivity();
            double delay = delayInSeconds.doubleValue();
            if (delay == 0) {
                // A zero delay runs the commands right away on this thread. It goes through the
                // current-version handler from getInstance(), which need not be this instance.
                SGCommandHandler.getInstance().performCommands(cmds, sgWebView);
            } else if (delay > 0) {
                // Seconds to milliseconds, truncated. 1.5 gives 1500 ms; 0.0004 gives 0 ms but
                // still goes through the timer.
                long delayInMS = (long) (delay * 1000);
                new StringBuilder("performCommandsAfterDelay => start new timer with: ").append(delayInMS)
                        .append(" ms.");
                new CommandDelayTimer(activity, delayInMS, delayInMS + 1, cmds, sgWebView).start();
            } else {
                // Negative delays are rejected with a warning, and nothing runs.
                Log.w(activity.logTag,
                        "can not performCommandsAfterDelay() with the given delay: " + delay);
            }
        } else {
            Log.w(TAG, "The command 'performCommandsAfterDelay' is not valid.");
        }
    }

    public Object performCommandsAfterDelay_spec(String command) {
        return new ArrayMap<String, Object>() {
            {
                // the list of commands can be optional, so simply ignore if it's not there
            }
        };
    }

    /**
     * Not implemented in this version; only logs a warning.
     *
     * @param command  the name of the command from the Telbero command object
     * @param params   the parameters from the Telbero command object
     * @param sgWebView the SGWebView which executed the command
     */
    public void setConnectionLossMonitoringEnabled(String command, Map<String, Object> params,
                                                   SGWebView sgWebView) {
        // Defined so the reflective lookup finds the command. The call ends in this warning
        // instead of a NoSuchMethodException.
        Log.w(TAG, "There is no implementation for command 'setConnectionLossMonitoringEnabled'" +
                " in this version.");
        return;
    }

    public Object setConnectionLossMonitoringEnabled_spec(String command) {
        return new ArrayMap<String, Object>() {
            {
                // There is nothing todo
            }
        };
    }

    /**
     * Not implemented in this version; only logs a warning.
     *
     * @param command  the name of the command from the Telbero command object
     * @param params   the parameters from the Telbero command object
     * @param sgWebView the SGWebView which executed the command
     */
    public void terminateApp(String command, Map<String, Object> params, SGWebView sgWebView) {
        // Present only so the command resolves. It logs and returns.
        Log.w(TAG, "There is no implementation for command 'terminateApp' in this version.");
        return;
    }

    public Object terminateApp_spec(String command) {
        return new ArrayMap<String, Object>() {
            {
                // There is nothing todo
            }
        };
    }

    /**
     * Cleans the target tab.
     *
     * @param command  the name of the command from the Telbero command object
     * @param params   the parameters from the Telbero command object
     * @param sgWebView the SGWebView which executed the command
     */
    public void cleanTab(String command, Map<String, Object> params, SGWebView sgWebView) {
        String targetTab = (String) params.get("targetTab");
        String srcUrlOfWebview = (sgWebView != null) ? sgWebView.getSrc() : null;
        if (!ModeFlags.analyticsDisabled) {
            Map<String, Object> map = new HashMap<>();
            map.put(EventKeys.TARGET_TAB, targetTab);
            map.put(EventKeys.WEB_VIEW_SRC, srcUrlOfWebview);
            AnalyticsTracker.send(EventFactory.create(EventKeys.CLEAN_TAB_EVENT, map));
        }

        TelberoApp.getActivity().tabController.cleanTab(sgWebView, targetTab);
    }

    public Object cleanTab_spec(String command) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("targetTab", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, true, this);
            }
        };
    }

    /**
     * Shows the target tab with the given transition.
     *
     * @param command  the name of the command from the Telbero command object
     * @param params   the parameters from the Telbero command object
     * @param sgWebView the SGWebView which executed the command
     */
    @Override
    public void showTab(String command, Map<String, Object> params, SGWebView sgWebView) {
        String name = (String) params.get("targetTab");
        String transition = (String) params.get("transition");
        Double speedFactorValue = (Double) params.get("speedFactor");
        // Passed on as text: 1.5 becomes "1.5", and an absent value stays null.
        String speedFactor = (speedFactorValue != null) ? speedFactorValue.toString() : null;
        // execute it if targetTab is available, else log a warning.
        if (name != null) {
            String srcUrlOfWebview = (sgWebView != null) ? sgWebView.getSrc() : null;
            if (!ModeFlags.analyticsDisabled) {
                Map<String, Object> map = new HashMap<>();
                map.put(EventKeys.TARGET_TAB, name);
                map.put(EventKeys.TRANSITION, transition);
                map.put(EventKeys.WEB_VIEW_SRC, srcUrlOfWebview);
                AnalyticsTracker.send(EventFactory.create(EventKeys.SHOW_TAB_EVENT, map));
            }
            TelberoApp.getActivity().showTab(name, transition, speedFactor);
        } else {
            Log.w(TAG, "The command 'showTab' is not valid.");
        }
    }

    @Override
    public Object showTab_spec(String command) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("targetTab", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, true, this);
                SGCommandHandlerUtil.addItemToSpecMap("speedFactor", Double.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    /**
     * Opens the page given in src.
     *
     * @param command  the name of the command from the Telbero command object
     * @param params   the parameters from the Telbero command object
     * @param sgWebView the SGWebView which executed the command
     */
    @Override
    public void openPage(String command, Map<String, Object> params, SGWebView sgWebView) {
        String src = (String) params.get("src");
        String targetTab = (String) params.get("targetTab");
        String title = (String) params.get("title");
        String previewSrc = (String) params.get("previewSrc");
        Map<String, Object> previewParamsMap = (Map<String, Object>) params.get("previewParams");
        Map<String, Object> navigationBarParamsMap = (Map<String, Object>) params.get("navigationBarParams");
        // Absent maps become empty JSONObjects, so the activity never gets null for either.
        JSONObject previewParams =
                previewParamsMap != null ? new JSONObject(previewParamsMap) : new JSONObject();
        JSONObject navigationBarParams =
                navigationBarParamsMap != null ? new JSONObject(navigationBarParamsMap) :
                        new JSONObject();
        Boolean emulateWebBrowserBool = (Boolean) params.get("emulateBrowser");
        Boolean animatedBool = (Boolean) params.get("animated");
        // Missing flags default to false.
        boolean emulateWebBrowser = emulateWebBrowserBool != null ? emulateWebBrowserBool : false;
        boolean animated = animatedBool != null ? animatedBool : false;
        // Without src nothing is tracked or opened; only a warning is logged.
        if (src != null) {
            String srcUrlOfWebview = (sgWebView != null) ? sgWebView.getSrc() : null;
            if (!ModeFlags.analyticsDisabled) {
                Map<String, Object> map = new HashMap<>();
                map.put(EventKeys.SRC, src);
                map.put(EventKeys.TITLE, title);
                map.put(EventKeys.PREVIEW_SRC, previewSrc);
                map.put(EventKeys.TARGET_TAB, targetTab);
                map.put(EventKeys.WEB_VIEW_SRC, srcUrlOfWebview);
                AnalyticsTracker.send(EventFactory.create(EventKeys.OPEN_PAGE_EVENT, map));
            }
            TelberoApp.getActivity()
                    .openPage(sgWebView, src, targetTab, title, previewSrc, previewParams,
                            navigationBarParams, emulateWebBrowser, animated);
        } else {
            Log.w(TAG, "The command 'openPage' is not valid.");
        }
    }

    @Override
    public Object openPage_spec(String command) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("src", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, true, this);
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
                SGCommandHandlerUtil.addItemToSpecMap("emulateBrowser", Boolean.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("animated", Boolean.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    /**
     * Has no effect.
     *
     * @param command  the name of the command from the Telbero command object
     * @param params   the parameters from the Telbero command object
     * @param sgWebView the SGWebView which executed the command
     */
    public void setPreferredStatusBarStyle(String command, Map<String, Object> params,
                                           SGWebView sgWebView) {
        // Defining this method and its empty spec lets the command resolve and finish without any
        // log.
        return;
    }

    public Object setPreferredStatusBarStyle_spec(String command) {
        return new ArrayMap<String, Object>() {
            {
            }
        };
    }

    /**
     * Opens the scanner with the listener specified in src.
     *
     * @param command  the name of the command from the Telbero command object
     * @param params   the parameters from the Telbero command object
     * @param sgWebView the SGWebView which executed the command
     */
    @Override
    public void openScanner(String command, Map<String, Object> params, SGWebView sgWebView) {
        String src = (String) params.get("src");
        // transform the java map to a json string
        Object eventParamsObj = params.get("eventParams");

        // serialize the event params with GSON (only if the object is given - its optional)
        String eventParams = null;
        // eventParams is optional and may be of any type. Only when present is it serialized with
        // Gson, e.g. a map {"id": "a"} becomes {"id":"a"}; otherwise null is passed on.
        if (eventParamsObj != null) {
            Gson gson = new Gson();
            eventParams = gson.toJson(eventParamsObj);
        }
        String animation = (String) params.get("animation");
        Map<String, Object> configuration = (Map<String, Object>) params.get("modes");

        // execute it if src is available, else log a warning.
        if (src != null) {
            String srcUrlOfWebview = (sgWebView != null) ? sgWebView.getSrc() : null;
            EventFactory.trackOpenScanner(src, configuration, srcUrlOfWebview);
            TelberoApp.getActivity().openScanner(src, eventParams, animation, configuration);
        } else {
            Log.w(TAG, "The command 'openScanner' is not valid.");
        }
    }

    @Override
    public Object openScanner_spec(String command) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("src", String.class, SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, true, this);
                SGCommandHandlerUtil.addItemToSpecMap("eventParams", Object.class, SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("animation", String.class, SGCommandHandlerUtil.ALLOWED_ARGUMENTS_ANIMATION_STYLES, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("modes", Map.class, SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    /**
     * Asks the activity to capture an image with the given size and format for the given request id.
     *
     * @param command  the name of the command from the Telbero command object
     * @param params   the parameters from the Telbero command object
     * @param sgWebView the SGWebView which executed the command
     */
    public void scannerCaptureImage(String command, Map<String, Object> params, SGWebView sgWebView) {
        final String requestId = (String) params.get("requestId");
        final Double height = (Double) params.get("height");
        final Double width = (Double) params.get("width");
        final String format = (String) params.get("format");
        // Needs a calling webview; requests without one are refused with a warning.
        if (sgWebView != null && requestId != null && height != null && width != null) {
            // Sizes are truncated to int (640.9 becomes 640). The activity takes width before
            // height, the reverse of the order read above.
            TelberoApp.getActivity().scannerCaptureImage(requestId, width.intValue(), height.intValue(), format);
        } else {
            Log.w(TAG, "The command 'scannerCaptureImage' is not valid.");
        }
    }

    public Object scannerCaptureImage_spec(String command) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("requestId", String.class, SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, true, this);
                SGCommandHandlerUtil.addItemToSpecMap("height", Double.class, SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, true, this);
                SGCommandHandlerUtil.addItemToSpecMap("width", Double.class, SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, true, this);
                SGCommandHandlerUtil.addItemToSpecMap("format", String.class, SGCommandHandlerUtil.ALLOWED_ARGUMENTS_IMAGE_FORMATS, true, this);
            }
        };
    }
}
