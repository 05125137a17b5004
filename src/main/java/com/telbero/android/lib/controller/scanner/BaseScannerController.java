package com.telbero.android.lib.controller.scanner;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.app.TelberoApp;
import com.telbero.android.lib.command.CommandExecutor;
import com.telbero.android.lib.controller.logging.WarningLog;
import com.telbero.android.lib.controller.permission.PermissionListener;
import com.telbero.android.lib.controller.permission.PermissionManager;
import com.telbero.android.lib.util.UrlUtils;
import com.telbero.android.lib.view.scanner.CameraSource;
import com.telbero.android.lib.view.scanner.CaptureEventListener;
import com.telbero.android.lib.view.scanner.PictureDoneCallback;
import com.telbero.android.lib.view.scanner.PictureStartCallback;
import com.telbero.android.lib.view.scanner.SGCameraPreview;
import com.telbero.android.lib.view.scanner.ScannerEventListener;
import com.telbero.android.lib.view.scanner.ScannerFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared scanner controller: shows and hides the scanner fragment with an animation, drives the
 * camera preview and returns captured still images base-64 encoded to the scanner's web view.
 * Subclasses supply configure and openCamera.
 */
public abstract class BaseScannerController implements CommandExecutor, PermissionListener, ScannerControl,
        ScannerEventListener, CaptureEventListener {

    protected ViewGroup previewContainer;
    protected ScannerFragment scannerFragment;
    protected FragmentManager fragmentManager;
    protected SGCameraPreview cameraPreview;
    protected CameraSource cameraSource;
    private ScanLifecycleListener lifecycleListener;
    private static final String TAG = BaseScannerController.class.getSimpleName();
    private CompressFormat imageFormat = CompressFormat.PNG;
    private String callbackId;
    private int captureHeight, captureWidth;
    /**
     * Cleared when captureImage requests a picture. onImageCaptured with non-empty data sets it back
     * to true, and so does pausePreview, whose closed camera sends no pending picture, so at most one
     * picture is requested at a time.
     */
    private boolean readyForCapture = true;
    protected boolean scannerVisible = false, imageCapturing = false;

    /**
     * Stores camera preview reference.
     *
     * @param preview view containing the preview
     */
    @Override
    public void attachPreview(final SGCameraPreview preview) {
        cameraPreview = preview;
        // If requestPermission returns true the camera opens right away; otherwise opening waits
        // for onCameraPermissionGranted.
        if (PermissionManager.getInstance().requestPermission(Manifest.permission.CAMERA, 2, this)) {
            openCamera();
        }
    }

    @Override
    public final void onCameraPermissionGranted() {
        openCamera();
    }

    /**
     * Shows the scanner.
     * <p/>
     * This function holds the common code to trigger all types of scanning and handles the common settings.
     *
     * @param container   not used here
     * @param eventsSrc   source passed to the scanner fragment
     * @param eventParams event parameters passed to the scanner fragment
     * @param animation   animation passed to the scanner fragment
     * @param configuration  special settings of the concrete scanner
     */
    @Override
    public void openScanner(final ViewGroup container, final String eventsSrc, final String eventParams,
                            final String animation, final Map<String, Object> configuration) {

        // initialize the scanner event call url before the scanner is created
        Bundle arguments = new Bundle();
        arguments.putString("src", eventsSrc);
        arguments.putString("eventParams", eventParams);
        arguments.putString("animation", animation);

        // loadArguments must run before scannerFragment.url and eventParams are read below.
        scannerFragment.setArguments(arguments);
        scannerFragment.loadArguments();

        // prepare the content view of the scanner, reusing a cached one if available
        scannerFragment.activity = TelberoApp.getActivity();
        // The normalized url is used both as the cache key and for a newly created view.
        scannerFragment.url = UrlUtils.normalizeUrl(scannerFragment.url);
        scannerFragment.webView = TelberoApp.getActivity().components.viewCache.get(scannerFragment.url);
        if (scannerFragment.webView == null) {
            scannerFragment.webView = TelberoApp.getActivity().components.viewFactory.create("content",
                    scannerFragment.url);
            // Only a newly created view is loaded here; a cached view is reused as it is.
            TelberoApp.getActivity().components.viewLoader.load(scannerFragment.webView, scannerFragment.url, false);
        }
        scannerFragment.webView.setCloseViewListener(scannerFragment);
        try {
            // Invalid JSON in eventParams only prints the stack trace; the scanner still opens.
            scannerFragment.webView.getEventCallHelper().setEventParams(new JSONObject(scannerFragment.eventParams));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs after the web view is set up and before the opening animation starts.
        configure(configuration);

        // animates the preview
        animateScanner(true, scannerFragment.openAnimation);
    }

    /**
     * Closes the scanner.
     * <p/>
     * The scanner fragment is removed in the animation listener.
     *
     * @param callbackId closing callback id
     */
    @Override
    public final void closeScanner(final String callbackId) {

        // Found by the tag used when ScannerAnimationListener added it; if it was never added,
        // nothing is closed and only a warning is logged.
        scannerFragment = (ScannerFragment) fragmentManager.findFragmentByTag("scanner_fragment");
        if (scannerFragment != null) {
            scannerFragment.callbackId = callbackId;
            scannerFragment.close();
            // The fragment is removed and the container hidden when this animation ends.
            animateScanner(false, scannerFragment.closeAnimation);
        } else {
            Log.w(TAG, "scanner layout is not available");
        }
    }

    /**
     * Releases the resources of the camera.
     */
    @Override
    public final void pausePreview() {
        cameraPreview.pause();
        readyForCapture = true;

        if (lifecycleListener != null) {
            lifecycleListener.onScanStopped();
        }
    }

    /**
     * Acquires the resources of the camera.
     */
    @Override
    public void startScanning() {
        // If the start fails, the camera source is released and set to null, so later calls only
        // log "Cannot start scanner" until cameraSource is set again.
        if (cameraPreview != null && cameraSource != null) {
            try {
                cameraPreview.start(cameraSource);
                if (lifecycleListener != null) {
                    lifecycleListener.onScanStarted();
                }
            } catch (RuntimeException | IOException e) {
                Log.e(TAG, "Cannot start scanner", e);
                cameraSource.release();
                cameraSource = null;
            }
        } else {
            Log.e(TAG, "Cannot start scanner");
        }
    }

    @Override
    public final void resumePreview() {
        cameraPreview.resume();
        if (lifecycleListener != null) {
            lifecycleListener.onScanStarted();
        }
    }

    /**
     * Sets the callback which will be called on lifecycle events like starting and stopping the scan.
     *
     * @param listener the listener to call
     */
    @Override
    public final void setLifecycleListener(ScanLifecycleListener listener) {
        lifecycleListener = listener;
    }

    /**
     * Closes the opened scanner.
     */
    @Override
    public final boolean dismissIfVisible() {
        // Returns whether the scanner was visible before this call; closing uses a null callback
        // id.
        final boolean isVisible = scannerVisible;
        if (isVisible) {
            closeScanner(null);
        }
        return isVisible;
    }

    /**
     * Sets the flash light mode.
     * <p/>
     * Null and unknown modes are passed on as null. To disable please use the string "off".
     *
     * @param mode desired flash mode (on|off)
     */
    @Override
    public final void setFlashMode(final String mode) {

        // "on" becomes "torch" and "off" stays "off"; null or any other value is passed to the
        // preview as null.
        String flashMode = null;
        if (mode != null) {
            if (mode.equals("off")) {
                flashMode = "off";
            } else if (mode.equals("on")) {
                flashMode = "torch";
            }
        } else {
            Log.w(TAG, "Cannot set flash mode -> null");
        }

        cameraPreview.setFlashlightMode(flashMode);
    }

    /**
     * Captures and saves an image to memory.
     *
     * @param cmdSrc the callback id, cmd source
     * @param height of the image
     * @param width  of the image
     * @param format of the image
     */
    @Override
    public final void captureImage(final String cmdSrc, final int height, final int width, final String format) {
        // Allowed only after setImageCapturing("on").
        if (imageCapturing) {

            // Stored even when no picture is taken because one is still pending, so
            // onImageCaptured uses the newest size and callback id.
            captureHeight = height;
            captureWidth = width;
            callbackId = cmdSrc;

            // check scan parameter
            if (format != null) {
                // Any non-null format other than "JPG" in any case selects PNG; a null format
                // keeps the previous one.
                imageFormat = CompressFormat.PNG;
                if (format.equalsIgnoreCase("JPG")) {
                    imageFormat = CompressFormat.JPEG;
                }
            } else {
                WarningLog.warn(TAG, "The given scan format null is not valid.", null);
            }

            if (readyForCapture && cameraSource != null) {
                CameraSource cameraSource = this.cameraSource;
                // The camera reference is checked and used under the same lock.
                synchronized (cameraSource.cameraLock) {
                    if (cameraSource.camera != null) {
                        // take a picture with this controller as receiver of the image data
                        PictureStartCallback startCallback = new PictureStartCallback();
                        // Only the done callback gets this controller as delegate, so the image
                        // data arrives in onImageCaptured.
                        PictureStartCallback.clearDelegate(startCallback);
                        PictureDoneCallback doneCallback = new PictureDoneCallback(cameraSource);
                        PictureDoneCallback.setDelegate(doneCallback, this);
                        cameraSource.camera.takePicture(startCallback, null, null, doneCallback);
                        readyForCapture = false;
                    }
                }
            }

        } else {
            WarningLog.warn(TAG, "the cmd 'scannerCaptureImage' is not allowed, scanner mode 'imageCapturing' is not set.",
                    null);
        }
    }

    @Override
    public final void onImageCaptured(byte[] imgData) {

        // Empty data is ignored, and readyForCapture stays false.
        if (imgData.length > 0) {

            Bitmap bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);

            // Landscape images are turned 90 degrees into portrait, e.g. 1920x1080 becomes
            // 1080x1920 before scaling.
            if (bitmap.getWidth() > bitmap.getHeight()) {

                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                // recreate the new Bitmap
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            // Scaled to exactly the requested size without keeping the aspect ratio, e.g.
            // 1080x1920 to 300x400. Both values must be positive, or Bitmap throws.
            bitmap = Bitmap.createScaledBitmap(bitmap, captureWidth, captureHeight, true);

            // convert bitmap to base-64 encoded string
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            // Quality 100; the PNG encoder ignores the quality value.
            bitmap.compress(imageFormat, 100, bao);
            String base64EncodedImage = Base64.encodeToString(bao.toByteArray(), Base64.DEFAULT);

            // The label sent back matches the chosen encoding: "JPG" or "PNG".
            String format = (imageFormat == CompressFormat.JPEG) ? "JPG" : "PNG";

            scannerFragment.webView.getEventCallHelper().notifyImageCaptured(callbackId, base64EncodedImage,
                    format);

            readyForCapture = true;
        }
    }

    /**
     * A null mode leaves the setting unchanged; any value other than "on" turns capturing off.
     */
    public final void setImageCapturing(final String mode) {
        if (mode != null) {
            imageCapturing = mode.equals("on");
        }
    }

    protected abstract void configure(Map<String, Object> modes);

    protected abstract void openCamera();

    private void animateScanner(final boolean opening, final int animationId) {
        // closeScanner looks the fragment up through this field, so it relies on the field being
        // set here or by a subclass.
        fragmentManager = TelberoApp.getActivity().getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();

        Animation animation;

        // The transaction is committed by the listener: at animation start when opening and at
        // animation end when closing.
        if (opening) {
            scannerFragment.webView.getEventCallHelper()
                    .notifyScannerOpening(true, false);
            // show the viewgroup
            scannerVisible = true;
            // Shown before the animation starts so the animation is visible; it is hidden again
            // only when the closing animation ends.
            previewContainer.setVisibility(View.VISIBLE);
            animation = AnimationUtils.loadAnimation(SGAbstractApplication.getContext(), animationId);
        } else {
            scannerFragment.webView.getEventCallHelper()
                    .notifyScannerClosing(true, false);
            scannerVisible = false;
            animation = AnimationUtils.loadAnimation(SGAbstractApplication.getContext(), animationId);
        }

        if (animation != null) {
            animation.setAnimationListener(new ScannerAnimationListener(this, opening, transaction));
            previewContainer.startAnimation(animation);
        }
    }

}
