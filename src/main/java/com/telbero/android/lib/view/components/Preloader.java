package com.telbero.android.lib.view.components;

import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * SCAFFOLD(C1): creates, loads and caches a view for a later openPage or openScanner.
 */
public class Preloader {

    private final SGActivityAbstract activity;

    public Preloader(SGActivityAbstract activity) {
        this.activity = activity;
    }

    public void preload(String url) {
    }
}
