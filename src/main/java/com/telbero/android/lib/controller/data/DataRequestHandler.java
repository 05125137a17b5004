package com.telbero.android.lib.controller.data;

import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * SCAFFOLD(D): sends the data requests of the pages.
 */
public class DataRequestHandler {

    private final SGActivityAbstract activity;

    public DataRequestHandler(SGActivityAbstract activity) {
        this.activity = activity;
    }

    public void sendRequest(String requestId, String url, String body, String bodyContentType) {
    }
}
