package com.telbero.android.lib.controller.scanner;

/**
 * Told when scanning starts and stops.
 */
public interface ScanLifecycleListener {

    void onScanStarted();

    void onScanStopped();
}
