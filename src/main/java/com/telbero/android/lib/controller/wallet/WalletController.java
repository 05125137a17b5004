package com.telbero.android.lib.controller.wallet;

import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * SCAFFOLD(E): payments through the wallet service; results reach the pages as events.
 */
public class WalletController {

    private final SGActivityAbstract activity;

    public WalletController(SGActivityAbstract activity) {
        this.activity = activity;
    }

    public void start(String totalPrice, String currencyCode, String merchantName) {
    }

    public void changeMaskedWallet(String googleTransactionId) {
    }

    public void sendFullWalletRequest(String lineItems, String googleTransactionId, String totalPrice, String currencyCode) {
    }

    public void end(boolean success, String googleTransactionId) {
    }
}
