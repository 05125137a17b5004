/*
 * Stand-in for an answer of Google Wallet's payment service, which can't be had here: an error code
 * (0 when none), the transaction id and, for a full wallet, the payment token.
 */
package com.google.android.gms.wallet;

public class WalletResult {

    public final int errorCode;
    public final String googleTransactionId;
    public final String paymentToken;

    public WalletResult(int errorCode, String googleTransactionId, String paymentToken) {
        this.errorCode = errorCode;
        this.googleTransactionId = googleTransactionId;
        this.paymentToken = paymentToken;
    }
}
