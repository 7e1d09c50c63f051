/*
 * Receives each card that CardTrackerFactory is given.
 */
package com.telbero.android.lib.controller.scanner.card;

public interface CardListener {

    void onCardDetected(CardResult card);
}
