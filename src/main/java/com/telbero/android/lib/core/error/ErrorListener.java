/*
 * Notified by an error presenter when its error dialog appears and when it is dismissed.
 */
package com.telbero.android.lib.core.error;

public interface ErrorListener {
    void onErrorShown();

    void onErrorDismissed();
}
