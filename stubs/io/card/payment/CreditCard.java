/*
 * SCAFFOLD(F) Stand-in for card.io's card, which can't be had here.
 */
package io.card.payment;

public class CreditCard {
}
