/*
 * Stand-in for Google Wallet's payment service, which can't be had here: it answers every request
 * unpaid (no wallet, error code NO_WALLET) unless a test switches it to paying.
 */
package com.google.android.gms.wallet;

import java.util.UUID;

public final class WalletPayments {

    public static final int NO_WALLET = 402;

    /**
     * Only a test sets it; then the requests are answered as paid.
     */
    public static boolean paying = false;

    private WalletPayments() {
    }

    /**
     * A masked wallet (the buyer's chosen payment, not yet charged) for the purchase.
     */
    public static WalletResult loadMaskedWallet(String totalPrice, String currencyCode, String merchantName) {
        return paying ? new WalletResult(0, UUID.randomUUID().toString(), null) : unpaid();
    }

    public static WalletResult changeMaskedWallet(String googleTransactionId) {
        return paying ? new WalletResult(0, googleTransactionId, null) : unpaid();
    }

    /**
     * The full wallet: the payment token for the transaction.
     */
    public static WalletResult loadFullWallet(String googleTransactionId, String lineItems, String totalPrice,
                                              String currencyCode) {
        return paying ? new WalletResult(0, googleTransactionId, UUID.randomUUID().toString()) : unpaid();
    }

    public static WalletResult notifyTransactionStatus(String googleTransactionId, boolean success) {
        return paying ? new WalletResult(0, googleTransactionId, null) : unpaid();
    }

    private static WalletResult unpaid() {
        return new WalletResult(NO_WALLET, null, null);
    }
}
