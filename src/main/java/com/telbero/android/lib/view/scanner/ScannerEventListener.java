package com.telbero.android.lib.view.scanner;

import com.telbero.android.lib.controller.scanner.card.CardResult;

/**
 * Receives what the detectors find in the camera preview.
 */
public interface ScannerEventListener {

    /**
     * A barcode was read: its text and its format (a ZXing format name such as QR_CODE).
     */
    void onBarcodeDetected(String code, String format);

    /**
     * A card was found.
     */
    void onCardDetected(CardResult card);
}
