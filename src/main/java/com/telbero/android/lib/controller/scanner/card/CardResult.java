/*
 * Unchanging pair of the detected CreditCard and the bitmap given with it.
 */
package com.telbero.android.lib.controller.scanner.card;

import android.graphics.Bitmap;

import io.card.payment.CreditCard;

public final class CardResult {

    public final CreditCard card;
    public final Bitmap image;

    public CardResult(CreditCard card, Bitmap bitmap) {

        this.card = card;
        this.image = bitmap;
    }
}
