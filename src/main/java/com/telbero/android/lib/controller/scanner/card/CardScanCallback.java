package com.telbero.android.lib.controller.scanner.card;

import io.card.payment.CardScanner;

/**
 * Told once the card scanner has processed its first frame.
 */
public interface CardScanCallback {

    void onScannerReady(CardScanner scanner);
}
