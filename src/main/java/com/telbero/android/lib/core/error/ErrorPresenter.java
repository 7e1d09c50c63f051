/*
 * Shows an error to the user and reports its lifecycle to the given listener.
 */
package com.telbero.android.lib.core.error;

public interface ErrorPresenter {
    void present(ErrorListener listener);
}
