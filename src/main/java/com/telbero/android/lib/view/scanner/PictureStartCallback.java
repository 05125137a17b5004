package com.telbero.android.lib.view.scanner;

import android.hardware.Camera;

/**
 * SCAFFOLD(F): shutter callback of a capture.
 */
public class PictureStartCallback implements Camera.ShutterCallback {

    public PictureStartCallback(CameraSource source, byte unused) {
    }

    public static void clearDelegate(PictureStartCallback callback) {
    }

    @Override
    public void onShutter() {
    }
}
