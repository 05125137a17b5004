package com.telbero.android.lib.view.scanner;

import android.hardware.Camera;

/**
 * Shutter callback of a capture: passes the shutter on to its delegate, if it has one.
 */
public class PictureStartCallback implements Camera.ShutterCallback {

    private Camera.ShutterCallback delegate;

    public static void clearDelegate(PictureStartCallback callback) {
        callback.delegate = null;
    }

    @Override
    public void onShutter() {
        if (delegate != null) {
            delegate.onShutter();
        }
    }
}
