package com.telbero.android.lib.controller.resources;

/**
 * Told of each resource the monitor stores.
 */
public interface ResourceMonitorListener {

    void onResourceStored(String url);
}
