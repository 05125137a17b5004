package com.telbero.android.lib.view.scanner;

import android.hardware.Camera;

/**
 * SCAFFOLD(F): hands the JPEG bytes of a capture to its delegate.
 */
public class PictureDoneCallback implements Camera.PictureCallback {

    public PictureDoneCallback(CameraSource source, byte unused) {
    }

    public static void setDelegate(PictureDoneCallback callback, CaptureEventListener delegate) {
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
    }
}
