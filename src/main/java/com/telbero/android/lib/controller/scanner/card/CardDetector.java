/*
 * Adapts a card scanner to the vision Detector contract. The constructor copies the scanner,
 * callback, partial-detect flag, listener and fullScan flag from a CardDetectorBuilder. Each
 * detect call passes the frame's grayscale bytes and dimensions to the native scan. It returns at
 * most one CardResult, keyed 0, and only when the frame is in focus and a card is found.
 */
package com.telbero.android.lib.controller.scanner.card;

import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import io.card.payment.CardScanner;
import io.card.payment.CreditCard;
import io.card.payment.DetectionInfo;

public final class CardDetector extends Detector<CardResult> {

    private final CardScanner cardScanner;
    private final CardScanCallback listener;
    private boolean fullScan;
    private boolean listenerNotified = false;

    public CardDetector(CardDetectorBuilder builder) {
        this.cardScanner = builder.cardScanner;
        this.cardScanner.e = builder.callback;
        this.cardScanner.a(builder.partialDetect);
        this.listener = builder.listener;
        this.fullScan = builder.fullScan;
    }

    @Override
    public SparseArray<CardResult> detect(Frame frame) {

        // A null frame is rejected with an exception instead of returning an empty result.
        if (frame == null) {
            throw new IllegalArgumentException("No frame supplied.");
        }

        final SparseArray<CardResult> cardList = new SparseArray<>();

        final byte[] buffer = frame.getGrayscaleImageData().array();
        final int imageWidth = frame.a.a;
        final int imageHeight = frame.a.b;

        DetectionInfo detection = new DetectionInfo();

        cardScanner.nScanFrame(buffer, imageWidth, imageHeight, cardScanner.c, detection, cardScanner.b(), fullScan);

        // A focus score below 6.0, for example 5.9, counts as unfocused; then only cardScanner.e
        // is invoked, if set, and the returned array stays empty.
        boolean isFocused = detection.focusScore >= 6.0f;

        // notify the callback if the image was not clear enough
        if (!isFocused && cardScanner.e != null) {
            cardScanner.e.e();
        }

        // if the image was clear enough
        if (isFocused) {

            // A prediction always counts; a detection without a prediction counts only while
            // cardScanner.d is true.
            boolean isCardDetected = detection.predicted() || (cardScanner.d && detection.detected());
            if (isCardDetected) {

                // pack the detection result
                CreditCard card = detection.creditCard();
                CardResult result = new CardResult(card, cardScanner.b());
                cardList.append(0, result);

                // nCleanup runs only after a result has been packed, never for frames without a
                // card.
                cardScanner.nCleanup();
            }
        }

        // listenerNotified makes onScannerReady fire once per detector, after the first processed
        // frame, whether or not a card was found.
        if (listener != null && !listenerNotified) {
            listener.onScannerReady(cardScanner);
            listenerNotified = true;
        }

        return cardList;
    }

}
