/*
 * Stand-in for card.io's scanner callback, which can't be had here: told when a frame was not in focus.
 * Card reading is not rebuilt.
 */
package io.card.payment;

public interface a_2 {

    void e();
}
