package com.telbero.android.lib.controller.permission;

/**
 * Told when a permission it asked for is granted.
 */
public interface PermissionListener {

    default void onCameraPermissionGranted() {
    }

    default void onLocationPermissionGranted() {
    }
}
