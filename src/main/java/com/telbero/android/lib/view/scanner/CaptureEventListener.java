package com.telbero.android.lib.view.scanner;

/**
 * Receives the JPEG bytes of a captured picture.
 */
public interface CaptureEventListener {

    void onImageCaptured(byte[] imageData);
}
