package com.telbero.android.lib.view.scanner;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.SparseArray;
import android.view.SurfaceHolder;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.telbero.android.lib.controller.scanner.card.CardResult;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * The back camera and the detectors its preview frames go to: the barcode reader (ZXing) and the
 * card detector, each while it is set. What they find goes to the listener.
 */
public class CameraSource implements Camera.PreviewCallback {

    public final Object cameraLock = new Object();
    public Camera camera;
    public volatile Reader barcodeReader;
    public volatile Detector<CardResult> cardDetector;
    private final ScannerEventListener listener;
    private int width, height;
    private boolean focusing;

    public CameraSource(ScannerEventListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the back camera (unless it is open), shows its preview on the holder's surface and
     * feeds its preview frames to the detectors.
     */
    public void start(SurfaceHolder holder) throws IOException {
        synchronized (cameraLock) {
            if (camera != null) {
                return;
            }
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int id = 0; id < Camera.getNumberOfCameras() && camera == null; id++) {
                Camera.getCameraInfo(id, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    camera = Camera.open(id);
                }
            }
            if (camera == null) {
                throw new IOException("No back camera");
            }
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            width = parameters.getPreviewSize().width;
            height = parameters.getPreviewSize().height;
            // the scanner is shown in portrait
            camera.setDisplayOrientation(info.orientation);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        }
    }

    /**
     * Stops the preview and closes the camera.
     */
    public void release() {
        synchronized (cameraLock) {
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
    }

    /**
     * Runs one focus pass unless one is running; continuous focus goes on after it.
     */
    public void autoFocus() {
        synchronized (cameraLock) {
            if (camera != null && !focusing) {
                focusing = true;
                camera.autoFocus((success, focusedCamera) -> {
                    focusedCamera.cancelAutoFocus();
                    focusing = false;
                });
            }
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        Reader reader = barcodeReader;
        if (reader != null) {
            try {
                Result barcode = reader.decode(new BinaryBitmap(new HybridBinarizer(
                        new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
                listener.onBarcodeDetected(barcode.getText(), barcode.getBarcodeFormat().name());
            } catch (ReaderException e) {
                // no barcode in this frame
            } finally {
                reader.reset();
            }
        }
        Detector<CardResult> detector = cardDetector;
        if (detector != null) {
            SparseArray<CardResult> cards = detector.detect(new Frame.Builder()
                    .setImageData(ByteBuffer.wrap(data), width, height, ImageFormat.NV21).build());
            if (cards.size() > 0) {
                listener.onCardDetected(cards.valueAt(0));
            }
        }
    }
}
