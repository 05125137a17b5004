/*
 * Carries out each step of a wallet payment with one call to WalletPayments, then reports the
 * outcome to the pages as an event through the activity. start loads the masked wallet and returns
 * a googleTransactionId. changeMaskedWallet, sendFullWalletRequest and end each take a
 * googleTransactionId. All four steps pass through answer, so every step has the same error
 * handling.
 */
package com.telbero.android.lib.controller.wallet;

import com.google.android.gms.wallet.WalletPayments;
import com.google.android.gms.wallet.WalletResult;
import com.telbero.android.lib.controller.logging.AppLogger;
import com.telbero.android.lib.view.SGActivityAbstract;

import org.json.JSONArray;

/**
 * Payments through the wallet service. Its answers go to the pages that registered the events:
 * googleWalletMaskedWallet [googleTransactionId], googleWalletFullWallet [googleTransactionId,
 * paymentToken], googleWalletEnded [googleTransactionId] and, when the service refuses a step,
 * googleWalletError [errorCode, step].
 */
public class WalletController {

    public final String logTag = getClass().getSimpleName();
    private final SGActivityAbstract activity;

    public WalletController(SGActivityAbstract activity) {
        this.activity = activity;
    }

    public void start(String totalPrice, String currencyCode, String merchantName) {
        WalletResult result = WalletPayments.loadMaskedWallet(totalPrice, currencyCode, merchantName);
        // The parameters are built before answer checks the error code, so the transaction id is
        // read even when the step fails; in that case the array is simply not sent.
        answer("start", result, "googleWalletMaskedWallet", new JSONArray().put(result.googleTransactionId));
    }

    public void changeMaskedWallet(String googleTransactionId) {
        WalletResult result = WalletPayments.changeMaskedWallet(googleTransactionId);
        answer("changeMaskedWallet", result, "googleWalletMaskedWallet",
                new JSONArray().put(result.googleTransactionId));
    }

    public void sendFullWalletRequest(String lineItems, String googleTransactionId, String totalPrice, String currencyCode) {
        // The service takes the transaction id first and the line items second, which is not the
        // order of this method's own parameters.
        WalletResult result = WalletPayments.loadFullWallet(googleTransactionId, lineItems, totalPrice, currencyCode);
        answer("sendFullWalletRequest", result, "googleWalletFullWallet",
                new JSONArray().put(result.googleTransactionId).put(result.paymentToken));
    }

    public void end(boolean success, String googleTransactionId) {
        // googleWalletEnded is sent whether success is true or false, as long as the service
        // accepts the notification.
        WalletResult result = WalletPayments.notifyTransactionStatus(googleTransactionId, success);
        answer("end", result, "googleWalletEnded", new JSONArray().put(result.googleTransactionId));
    }

    /**
     * An errorCode of 0 means success and sends the step's own event. Any other value logs a
     * warning and sends googleWalletError instead. For example, error 7 at "end" sends [7, "end"],
     * and googleWalletEnded is not sent.
     */
    private void answer(String step, WalletResult result, String event, JSONArray params) {
        if (result.errorCode != 0) {
            AppLogger.warn(logTag, "The wallet service refused " + step + " with error " + result.errorCode);
            activity.broadcastEvent("googleWalletError", new JSONArray().put(result.errorCode).put(step));
        } else {
            activity.broadcastEvent(event, params);
        }
    }
}
