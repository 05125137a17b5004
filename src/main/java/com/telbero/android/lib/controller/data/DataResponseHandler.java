package com.telbero.android.lib.controller.data;

import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * SCAFFOLD(D): hands data responses to the web view that asked.
 */
public class DataResponseHandler {

    private final SGActivityAbstract activity;

    public DataResponseHandler(SGActivityAbstract activity) {
        this.activity = activity;
    }

    public void onDataResponse(String requestId, int status, String body, String bodyContentType) {
    }
}
