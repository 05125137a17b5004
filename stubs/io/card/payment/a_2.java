/*
 * SCAFFOLD(F) Stand-in for card.io's scanner callback, which can't be had here.
 */
package io.card.payment;

public interface a_2 {

    void e();
}
