/*
 * Defines the operations a scanner controller offers: attaching a camera preview, opening and
 * closing the scanner view, pausing, starting and resuming the camera, flash mode, image capture,
 * dismissal and lifecycle notification; BaseScannerController implements it.
 */
package com.telbero.android.lib.controller.scanner;

import android.view.ViewGroup;

import com.telbero.android.lib.view.scanner.SGCameraPreview;

import java.util.Map;

public interface ScannerControl {
    void attachPreview(SGCameraPreview preview);
    void openScanner(ViewGroup container, String eventsSrc, String eventParams, String animation, Map<String, Object> configuration);
    void closeScanner(String cmdSource);
    void pausePreview();
    void startScanning();
    void resumePreview();
    void setLifecycleListener(ScanLifecycleListener lifecycleListener);
    boolean dismissIfVisible();
    void setFlashMode(String mode);
    void captureImage(String cmdSource, int height, int width, String format);
}
