/*
 * Command implementations for handler version 2.0, built on the 1.2 handler so that older commands
 * stay reachable through inheritance. Each command is a public method taking the command name, the
 * parameter map and the calling web view. Each is paired with a name_spec method.
 * SGCommandHandler.performCommand finds that method by reflection, checks the parameters against
 * the map it returns, and only then invokes the command. Numeric parameters are read as Double and
 * narrowed here. bootApp resets shared app state when a boot has already run, backs up its
 * commands in the cache, and feeds them back into the dispatcher with no web view before
 * completing the boot state.
 */
package com.telbero.android.lib.controller.cmdhandler;

import android.support.v4.util.ArrayMap;

import com.google.gson.Gson;
import com.telbero.android.app.TelberoApp;
import com.telbero.android.lib.StringResources;
import com.telbero.android.lib.controller.SessionManager;
import com.telbero.android.lib.controller.boot.AppBootState;
import com.telbero.android.lib.controller.boot.BootStateSnapshot;
import com.telbero.android.lib.controller.logging.AppLogger;
import com.telbero.android.lib.controller.logging.WarningLog;
import com.telbero.android.lib.controller.tracking.events.factory.EventFactory;
import com.telbero.android.lib.controller.vibration.VibratorController;
import com.telbero.android.lib.core.cache.CacheEntry;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SGCommandHandler_2_0 extends SGCommandHandler_1_2 {

    /**
     * This shadows the TAG fields of the parent handlers. getSimpleName is resolved from the
     * runtime class, so an instance of a subclass logs under the subclass name.
     */
    private String TAG = this.getClass().getSimpleName();

    /**
     * Causes the app to cause a short device (phone or tablet) vibration
     * according to the provided styling. See description of style for details on styles
     *
     * @param command  the name of the command from the Telbero command object
     * @param params   the parameters from the Telbero command object
     * @param sgWebView the SGWebView which executed the command
     */
    public void vibrate(String command, Map<String, Object> params, SGWebView sgWebView) {
        VibratorController vibratorCtrl = TelberoApp.getActivity().controllers.vibratorController;
        String style = (String) params.get("style");
        // This single-pulse pattern is the default. A null style or an unrecognised style keeps it
        // after logging a warning, so the device still vibrates once.
        long[] pattern = {0, 400}; // looks like 1x vibration
        if (style != null) {
            switch (style) {
                case "once":
                    pattern = new long[]{0, 400};
                    break;
                case "twice":
                    // Each extra pulse adds a 400 ms pause and another 400 ms pulse. "twice"
                    // therefore spans 1200 ms and "thrice" spans 2000 ms.
                    pattern = new long[]{0, 400, 400, 400};
                    break;
                case "thrice":
                    pattern = new long[]{0, 400, 400, 400, 400, 400};
                    break;
                default:
                    AppLogger.warn(vibratorCtrl.tag, style + " style is not supported.");
                    break;
            }
        } else {
            AppLogger.warn(vibratorCtrl.tag, "Given style is null.");
        }

        if (vibratorCtrl.vibrator != null) {
            vibratorCtrl.vibrator.vibrate(pattern, -1);
        } else {
            AppLogger.warn(vibratorCtrl.tag, "Vibrator service is null.");
        }
    }

    /**
     * style is optional here, which matches the null branch in vibrate.
     */
    public Object vibrate_spec(String command) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("style", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }

    /**
     * Hands the page content with its base URL, bucket and max age to the activity.
     *
     * @param command  the name of the command from the Telbero command object
     * @param params   the parameters from the Telbero command object
     * @param sgWebView the SGWebView which executed the command
     */
    @Override
    public void setPage(String command, Map<String, Object> params, SGWebView sgWebView) {
        final String pageId = (String) params.get("pageId");
        final String html = (String) params.get("content");
        final String baseURL = (String) params.get("baseUrl");
        final String bucket = (String) params.get("bucket");
        Boolean cacheOnlyObj = (Boolean) params.get("cacheOnly");
        Double maxAgeObj = (Double) params.get("maxAge");
        // Math.round on a Double yields a long and rounds half up, so 2.5 seconds becomes 3. An
        // absent maxAge becomes 0, even though the spec marks it required.
        long maxAge = (maxAgeObj != null) ? Math.round(maxAgeObj) : 0;
        // Only pageId, content and baseUrl are checked here. bucket is required by the spec but is
        // passed to the activity as it comes, and cacheOnly defaults to false.
        if (pageId != null && html != null && baseURL != null) {
            String srcUrlOfWebview = (sgWebView != null) ? sgWebView.getSrc() : null;
            // Tracking receives the raw Double, which may be null, while the activity receives the
            // rounded long.
            EventFactory.trackSetPage(pageId, baseURL, maxAgeObj, srcUrlOfWebview);
            TelberoApp.getActivity().setPage(pageId, baseURL, html, bucket, maxAge,
                    (cacheOnlyObj != null) ? cacheOnlyObj : false);
        } else {
            AppLogger.warn(TAG, "The command 'setPage' is not valid.");
        }
    }

    @Override
    public Object setPage_spec(String command) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("pageId", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, true, this);
                SGCommandHandlerUtil.addItemToSpecMap("content", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, true, this);
                SGCommandHandlerUtil.addItemToSpecMap("baseUrl", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, true, this);
                SGCommandHandlerUtil.addItemToSpecMap("bucket", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, true, this);
                SGCommandHandlerUtil.addItemToSpecMap("cacheOnly", Boolean.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("maxAge", Double.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, true, this);
            }
        };
    }

    /**
     * Boots the app with the given commands, resetting the app state if a boot app script
     * was executed already.
     *
     * @param command  the name of the command from the Telbero command object
     * @param params   the parameters from the Telbero command object
     * @param sgWebView the SGWebView which executed the command
     */
    public void bootApp(String command, Map<String, Object> params, SGWebView sgWebView) {
        String identifier = (String) params.get("identifier");
        final List<Map<String, Object>> cmds = (List<Map<String, Object>>) params.get("cmds");
        // The collection carries the static commandHandlerVersion rather than this class's
        // version. The nested cmds therefore run on whichever handler is currently selected.
        Map<String, Object> commandCollection = new HashMap<String, Object>() {
            {
                put("ver", SGCommandHandler.commandHandlerVersion);
                put("cmds", cmds);
            }
        };

        AppBootState bootAppState = TelberoApp.getActivity().controllers.getBootState();

        // On a first boot this only marks the start and clears TelberoApp.cache. On a later boot
        // the else branch clears tabs, the cache manager, the session state, the session manager
        // and the page loader, starts shadow mode, and stores the recording flag in preferences.
        if (!bootAppState.bootAppExecuted) {
            AppLogger.info(bootAppState.tag, "Any bootApp executed yet. execute boot app command for " +
                    "identifier: " + identifier + "---->", true);
            bootAppState.bootAppStarted = true;
            TelberoApp.cache.clear();
        } else {
            AppLogger.info(bootAppState.tag, "a bootApp script executed already identifier: " + identifier,
                    true);
            SGInterjectionOverlay interjectionOverlay = TelberoApp.getActivity().interjectionOverlay;
            // The overlay is optional. Without it the reset still runs, just with no loading text
            // shown.
            if (interjectionOverlay != null) {
                interjectionOverlay.setInterjectionText(TelberoApp.stringResources.
                        getString(StringResources.bootAppDataIsLoading));
                interjectionOverlay.show();
            }

            TelberoApp.getActivity().tabController.clearTabs();

            TelberoApp.getActivity().cacheManager.clear();

            TelberoApp.getActivity().controllers.sessionState.reset();
            SessionManager.getInstance().clear();
            TelberoApp.getActivity().controllers.pageLoader.load(null);

            TelberoApp.getActivity().controllers.shadowMode.start();
            TelberoApp.preferences.putBoolean("shadowModeRecording", true);
        }

        // Back up the boot app commands under the identifier
        Gson gson = new Gson();
        // The backup is keyed by identifier, which is the only field the spec requires. cmds is
        // serialised as received, including when it is null.
        String json = gson.toJson(commandCollection, new BootStateSnapshot(bootAppState).type);
        TelberoApp.cache.put(new CacheEntry(identifier, json));

        // Record the boot state
        TelberoApp.getActivity().controllers.bootStateRecorder.record(bootAppState);

        // Proceed with regularly executing the commands
        SGCommandHandler.getInstance().performCommandsFromCommandCollection(commandCollection, null);

        // With a null web view and safe boot execution enabled, the call above runs only the safe
        // commands now. It registers a boot state listener for the rest. Calling complete
        // afterwards ensures that listener is already registered when the boot state is completed.
        bootAppState.complete();
    }

    /**
     * cmds has no spec entry, so its presence and type are not declared for validation.
     */
    public Object bootApp_spec(String command) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("identifier", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, true, this);
            }
        };
    }

    public void enablePullToRefresh(String command, Map<String, Object> params, SGWebView sgWebView) {
        // This command needs a calling web view. Commands reached through bootApp are dispatched
        // with a null web view and end in the warning branch.
        if (sgWebView != null) {
            // enabled is required by the spec, so the cast reads a value that validation has been
            // told to expect.
            sgWebView.setPullToRefreshEnabled((Boolean) params.get("enabled"));
        } else {
            AppLogger.warn(TAG, "The command 'enablePullToRefresh' is not valid.", true);
            WarningLog.warn(TAG, "The command 'enablePullToRefresh' can only be called from a WebView.",
                    null);
        }
    }

    public Object enablePullToRefresh_spec(String command) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("enabled", Boolean.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, true, this);
            }
        };
    }

    public void setScannerMode(String command, Map<String, Object> params, SGWebView sgWebView) {
        String barcodeRecognition = (String) params.get("barcodeRecognition");
        String imageCapturing = (String) params.get("imageCapturing");
        // Both modes are optional in the spec and are forwarded even when null. applyScannerMode
        // decides what a missing mode means, and the third argument is always null from this
        // command.
        SGActivityAbstract.applyScannerMode(barcodeRecognition, imageCapturing, null);
    }

    public Object setScannerMode_spec(String command) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("barcodeRecognition", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
                SGCommandHandlerUtil.addItemToSpecMap("imageCapturing", String.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, false, this);
            }
        };
    }
}
