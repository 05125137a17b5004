/*
 * Holds the settings a CardDetector reads in its constructor: the listener, a scanner created with
 * each builder, a callback, and the fullScan and partialDetect flags, both false by default.
 */
package com.telbero.android.lib.controller.scanner.card;

import io.card.payment.CardScanner;

public final class CardDetectorBuilder {

    final CardScanCallback listener;
    final CardScanner cardScanner = new CardScanner();
    public io.card.payment.a_2 callback;
    public boolean fullScan = false;
    boolean partialDetect = false;

    public CardDetectorBuilder(CardScanCallback listener) {
        this.listener = listener;
    }

}
