/*
 * Tracker that overrides nothing, so it ignores every later update.
 */
package com.telbero.android.lib.controller.scanner.card;

import com.google.android.gms.vision.Tracker;

public final class CardTracker extends Tracker<CardResult> {

}
