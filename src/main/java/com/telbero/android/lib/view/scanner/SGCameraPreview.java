package com.telbero.android.lib.view.scanner;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.telbero.android.lib.controller.logging.WarningLog;

import java.io.IOException;
import java.util.List;

/**
 * Shows the preview of a camera source on its surface. The camera opens once the surface is there
 * and closes while the preview is paused.
 */
public class SGCameraPreview extends FrameLayout implements SurfaceHolder.Callback {

    private static final String TAG = SGCameraPreview.class.getSimpleName();
    private final SurfaceView surfaceView;
    private CameraSource source;
    private boolean surfaceAvailable = false;

    public SGCameraPreview(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView);
    }

    public void start(CameraSource source) throws IOException {
        this.source = source;
        if (surfaceAvailable) {
            source.start(surfaceView.getHolder());
        }
    }

    /**
     * Closes the camera; resume opens it again.
     */
    public void pause() {
        if (source != null) {
            source.release();
        }
    }

    public void resume() {
        if (source != null && surfaceAvailable) {
            try {
                source.start(surfaceView.getHolder());
            } catch (IOException | RuntimeException e) {
                WarningLog.warn(TAG, "Cannot start the camera", e);
                source.release();
            }
        }
    }

    /**
     * Closes the camera and lets go of the source.
     */
    public void release() {
        pause();
        source = null;
    }

    /**
     * Sets the camera's flash mode ("torch" or "off"); null or a mode the camera lacks changes nothing.
     */
    public void setFlashlightMode(String mode) {
        if (source == null || mode == null) {
            return;
        }
        synchronized (source.cameraLock) {
            if (source.camera != null) {
                Camera.Parameters parameters = source.camera.getParameters();
                List<String> modes = parameters.getSupportedFlashModes();
                if (modes != null && modes.contains(mode)) {
                    parameters.setFlashMode(mode);
                    source.camera.setParameters(parameters);
                } else {
                    WarningLog.warn(TAG, "The camera has no flash mode " + mode, null);
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceAvailable = true;
        resume();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceAvailable = false;
        pause();
    }
}
