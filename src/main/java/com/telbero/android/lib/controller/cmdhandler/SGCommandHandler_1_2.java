package com.telbero.android.lib.controller.cmdhandler;

import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.View;

import com.telbero.android.app.TelberoApp;
import com.telbero.android.lib.controller.deeplink.DeepLinkState;
import com.telbero.android.lib.controller.logging.AppLogger;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

import java.util.List;
import java.util.Map;

/**
 * contains command implementations for version below and including 1.2
 */
public class SGCommandHandler_1_2 extends SGCommandHandler_1_1 {

    private String TAG = this.getClass().getSimpleName();

    /**
     * Stores the link serial and executes the given commands.
     *
     * @param command  the name of the command from the Telbero command object
     * @param params   the parameters from the Telbero command object
     * @param sgWebView the SGWebView which executed the command
     */
    public void deepLinkResponse(String command, Map<String, Object> params, SGWebView sgWebView) {
        Double serialObj = (Double) params.get("linkSerial");
        List<Map<String, Object>> cmds =
                (List<Map<String, Object>>) params.get("cmds");
        if (serialObj != null && cmds != null) {
            SGActivityAbstract activity = TelberoApp.getActivity();
            // The serial arrives as a Double and is truncated: 3.0 becomes 3.
            int deepLinkingSerial = serialObj.intValue();

            DeepLinkState deepLinkState = activity.controllers.deepLinkState;
            AppLogger.info(deepLinkState.tag, "lastReceivedSerial : " + deepLinkingSerial);
            // Stored before the commands run, so a deepLinkResponseFinished among them can already
            // match it.
            deepLinkState.lastReceivedSerial = deepLinkingSerial;

            // Runs through the current-version handler, not necessarily this instance.
            SGCommandHandler.getInstance().performCommands(cmds, sgWebView);
        } else {
            Log.w(TAG, "The command 'deepLinkResponse' is not valid.");
        }
    }

    public Object deepLinkResponse_spec(String command) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("linkSerial", Double.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, true, this);
                SGCommandHandlerUtil.addItemToSpecMap("cmds", Object.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, true, this);
            }
        };
    }

    /**
     * Hides the visible interjection overlay if the serial matches the last received one.
     *
     * @param command  the name of the command from the Telbero command object
     * @param params   the parameters from the Telbero command object
     * @param sgWebView the SGWebView which executed the command
     */
    public void deepLinkResponseFinished(String command, Map<String, Object> params, SGWebView sgWebView) {
        Double serialObj = (Double) params.get("linkSerial");
        if (serialObj != null) {
            SGActivityAbstract activity = TelberoApp.getActivity();
            int deepLinkingSerial = serialObj.intValue();

            DeepLinkState deepLinkState = activity.controllers.deepLinkState;
            SGInterjectionOverlay interjectionOverlay = TelberoApp.getActivity().interjectionOverlay;
            AppLogger.info(deepLinkState.tag, "lastReceivedSerial : " + deepLinkState.lastReceivedSerial);
            AppLogger.info(deepLinkState.tag, "incomingSerial : " + deepLinkingSerial);
            // Only the finish for the latest serial hides the overlay. A stale serial leaves it
            // shown for the newer link.
            if (interjectionOverlay != null && interjectionOverlay.getVisibility() == View.VISIBLE
                    && deepLinkState.lastReceivedSerial == deepLinkingSerial) {
                interjectionOverlay.hide();
                // After the reset, a repeated finish for the same serial does nothing.
                deepLinkState.lastReceivedSerial = -1;
            }
        } else {
            Log.w(TAG, "The command 'deepLinkResponseFinished' is not valid.");
        }
    }

    public Object deepLinkResponseFinished_spec(String command) {
        return new ArrayMap<String, Object>() {
            {
                SGCommandHandlerUtil.addItemToSpecMap("linkSerial", Double.class,
                        SGCommandHandlerUtil.ALLOWED_CONTENT_ALL, true, this);
            }
        };
    }
}
