package com.telbero.android.lib.controller.data;

import com.telbero.android.lib.controller.logging.AppLogger;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.Arrays;

/**
 * Hands data responses to the web view that asked.
 */
public class DataResponseHandler {

    private final String logTag = getClass().getSimpleName();
    private final SGActivityAbstract activity;

    public DataResponseHandler(SGActivityAbstract activity) {
        this.activity = activity;
    }

    /**
     * requestId is "id:serial" (see sendDataRequest): the web view whose unique id is id gets event
     * dataResponse [serial, status, body, bodyContentType].
     */
    public void onDataResponse(String requestId, int status, String body, String bodyContentType) {
        int colon = requestId == null ? -1 : requestId.indexOf(':');
        if (colon >= 0) {
            String id = requestId.substring(0, colon);
            for (SGWebView webView : activity.webViews) {
                if (id.equals(webView.getUniqueIdAsString())) {
                    webView.getEventCallHelper().fireEvent("dataResponse",
                            Arrays.asList(requestId.substring(colon + 1), status, body, bodyContentType));
                    return;
                }
            }
        }
        AppLogger.warn(logTag, "No web view for data response " + requestId);
    }
}
