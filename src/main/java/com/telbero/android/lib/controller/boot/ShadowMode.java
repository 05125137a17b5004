package com.telbero.android.lib.controller.boot;

/**
 * While shadow mode records, the cache marks what it writes as shadowed.
 */
public class ShadowMode {

    public boolean recording = false;

    public void start() {
        recording = true;
    }
}
