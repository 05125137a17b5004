package com.telbero.android.lib.view.scanner;

import android.hardware.Camera;

/**
 * SCAFFOLD(F): the camera and the detectors fed with its preview frames.
 */
public class CameraSource {

    public final Object cameraLock = new Object();
    public Camera camera;

    public void release() {
    }
}
