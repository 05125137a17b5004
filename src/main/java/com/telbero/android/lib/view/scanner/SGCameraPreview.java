package com.telbero.android.lib.view.scanner;

import android.content.Context;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * SCAFFOLD(F): shows the camera preview.
 */
public class SGCameraPreview extends FrameLayout {

    public SGCameraPreview(Context context) {
        super(context);
    }

    public void start(CameraSource source) throws IOException {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void setFlashlightMode(String mode) {
    }
}
