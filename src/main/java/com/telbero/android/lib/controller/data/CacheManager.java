package com.telbero.android.lib.controller.data;

import com.telbero.android.lib.view.SGActivityAbstract;

import java.util.List;

/**
 * SCAFFOLD(D): drops pages, resources and data responses.
 */
public class CacheManager {

    private final SGActivityAbstract activity;

    public CacheManager(SGActivityAbstract activity) {
        this.activity = activity;
    }

    public void clear() {
        clear(null);
    }

    public void clear(List<String> keys) {
    }
}
