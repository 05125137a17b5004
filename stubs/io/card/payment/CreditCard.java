/*
 * Stand-in for card.io's CreditCard, which can't be had here. Card reading is not rebuilt, so the card
 * found holds no number.
 */
package io.card.payment;

public class CreditCard {
}
