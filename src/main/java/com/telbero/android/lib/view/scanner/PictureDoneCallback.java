package com.telbero.android.lib.view.scanner;

import android.hardware.Camera;

/**
 * JPEG callback of a capture: starts the camera preview again, which stops for a picture, and hands
 * the JPEG bytes to its delegate.
 */
public class PictureDoneCallback implements Camera.PictureCallback {

    private final CameraSource source;
    private CaptureEventListener delegate;

    public PictureDoneCallback(CameraSource source) {
        this.source = source;
    }

    public static void setDelegate(PictureDoneCallback callback, CaptureEventListener delegate) {
        callback.delegate = delegate;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        synchronized (source.cameraLock) {
            if (source.camera != null) {
                source.camera.startPreview();
            }
        }
        if (delegate != null) {
            delegate.onImageCaptured(data);
        }
    }
}
