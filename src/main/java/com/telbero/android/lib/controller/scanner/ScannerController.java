package com.telbero.android.lib.controller.scanner;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.ViewGroup;

import com.google.zxing.MultiFormatReader;
import com.telbero.android.lib.controller.logging.AppLogger;
import com.telbero.android.lib.controller.scanner.card.CardDetector;
import com.telbero.android.lib.controller.scanner.card.CardDetectorBuilder;
import com.telbero.android.lib.controller.scanner.card.CardResult;
import com.telbero.android.lib.view.AnimationStyles;
import com.telbero.android.lib.view.scanner.CameraSource;
import com.telbero.android.lib.view.scanner.ScannerFragment;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * The scanner the activity uses. Its modes: barcode recognition (on unless switched off), card
 * recognition and image capturing (off unless switched on), set when the scanner opens and by
 * setScannerMode. A barcode goes to the scanner page as event barcode [text, format] when it differs
 * from the last one; a card as event card [JPEG of the card base-64 encoded], after which card
 * recognition is off.
 */
public class ScannerController extends BaseScannerController {

    private static final String TAG = ScannerController.class.getSimpleName();
    private boolean barcodeRecognition = true, cardRecognition = false;
    private String lastBarcode;

    public ScannerController(ViewGroup previewContainer) {
        this.previewContainer = previewContainer;
        fragmentManager = ((FragmentActivity) previewContainer.getContext()).getSupportFragmentManager();
    }

    @Override
    public void openScanner(ViewGroup container, String eventsSrc, String eventParams, String animation,
                            Map<String, Object> configuration) {
        if (ScannerFragment.getInstance().isAdded()) {
            AppLogger.warn(TAG, "The scanner is open already; openScanner " + eventsSrc + " is ignored");
            return;
        }
        scannerFragment = ScannerFragment.getInstance();
        super.openScanner(container, eventsSrc, eventParams, animation, configuration);
    }

    /**
     * Closes the scanner with the exit animation of the given style, or of the one it opened with
     * when null.
     */
    public void closeScanner(String callbackId, String animation) {
        ScannerFragment fragment = (ScannerFragment) fragmentManager.findFragmentByTag("scanner_fragment");
        if (fragment != null && animation != null) {
            fragment.closeAnimation = AnimationStyles.exit(animation);
        }
        closeScanner(callbackId);
    }

    /**
     * Starts from the default modes and applies those given ("on" or "off" under barcodeRecognition,
     * imageCapturing and cardRecognition).
     */
    @Override
    protected void configure(Map<String, Object> modes) {
        barcodeRecognition = true;
        cardRecognition = false;
        setImageCapturing("off");
        lastBarcode = null;
        applyModes(mode(modes, "barcodeRecognition"), mode(modes, "imageCapturing"), modes);
    }

    /**
     * Switches barcode recognition, image capturing and, by the key cardRecognition of modes, card
     * recognition "on" or "off"; null leaves a mode as it is.
     */
    public void applyModes(String barcodes, String capturing, Map<String, Object> modes) {
        if (barcodes != null) {
            barcodeRecognition = barcodes.equals("on");
        }
        setImageCapturing(capturing);
        String cards = mode(modes, "cardRecognition");
        if (cards != null) {
            cardRecognition = cards.equals("on");
        }
        useModes();
    }

    @Override
    protected void openCamera() {
        if (cameraSource != null) {
            cameraSource.release();
        }
        cameraSource = new CameraSource(this);
        useModes();
        startScanning();
    }

    @Override
    public void onBarcodeDetected(String code, String format) {
        if (!code.equals(lastBarcode)) {
            lastBarcode = code;
            scannerFragment.webView.getEventCallHelper().fireEvent("barcode", new JSONArray().put(code).put(format));
        }
    }

    @Override
    public void onCardDetected(CardResult card) {
        cardRecognition = false;
        useModes();
        String image = null;
        if (card.image != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            card.image.compress(Bitmap.CompressFormat.JPEG, 90, out);
            image = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
        }
        scannerFragment.webView.getEventCallHelper().fireEvent("card", new JSONArray().put(image));
    }

    /**
     * Gives the camera source the detectors of the modes that are on.
     */
    private void useModes() {
        CameraSource source = cameraSource;
        if (source != null) {
            source.barcodeReader = barcodeRecognition ? new MultiFormatReader() : null;
            source.cardDetector = null;
            if (cardRecognition) {
                CardDetectorBuilder builder = new CardDetectorBuilder(
                        scanner -> AppLogger.info(TAG, "The card scanner is ready"));
                // a frame out of focus starts a focus pass
                builder.callback = source::autoFocus;
                source.cardDetector = new CardDetector(builder);
            }
        }
    }

    private static String mode(Map<String, Object> modes, String key) {
        Object value = modes != null ? modes.get(key) : null;
        return value != null ? value.toString() : null;
    }
}
