package com.telbero.android.lib.controller.scanner.card;

import android.graphics.Bitmap;

import io.card.payment.CreditCard;

/**
 * A card found in a frame, with the frame's image.
 */
public class CardResult {

    public final CreditCard card;
    public final Bitmap image;

    public CardResult(CreditCard card, Bitmap image) {
        this.card = card;
        this.image = image;
    }
}
