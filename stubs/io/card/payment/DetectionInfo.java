/*
 * Stand-in for card.io's DetectionInfo, which can't be had here: what CardScanner found in a frame.
 * Card reading is not rebuilt.
 */
package io.card.payment;

public class DetectionInfo {

    public float focusScore;
    boolean detected;
    boolean predicted;
    CreditCard card;

    public boolean predicted() {
        return predicted;
    }

    public boolean detected() {
        return detected;
    }

    public CreditCard creditCard() {
        return card;
    }
}
