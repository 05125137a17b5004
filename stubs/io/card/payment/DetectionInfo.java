/*
 * SCAFFOLD(F) Stand-in for card.io's detection info, which can't be had here.
 */
package io.card.payment;

public class DetectionInfo {

    public float focusScore;

    public boolean predicted() {
        return false;
    }

    public boolean detected() {
        return false;
    }

    public CreditCard creditCard() {
        return null;
    }
}
