/*
 * Factory for a MultiProcessor that reports each card once, when its tracker is created. The
 * CardTracker it returns does nothing, so later updates of the same card are never reported.
 */
package com.telbero.android.lib.controller.scanner.card;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;

public final class CardTrackerFactory implements MultiProcessor.Factory<CardResult> {

    private CardListener listener;

    public CardTrackerFactory(CardListener listener) {
        this.listener = listener;
    }

    @Override
    public Tracker<CardResult> create(CardResult card) {

        listener.onCardDetected(card);
        return new CardTracker();
    }
}
