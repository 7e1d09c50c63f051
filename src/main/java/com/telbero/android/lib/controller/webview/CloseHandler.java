package com.telbero.android.lib.controller.webview;

import com.telbero.android.app.AppContext;
import com.telbero.android.lib.controller.callbacks.CloseViewListener;

/**
 * Closes the page of a web view: a scanner page dismisses its scanner, any other page closes the
 * way a back press would.
 */
public final class CloseHandler {

    /**
     * Set while the web view shows the page of a scanner.
     */
    public CloseViewListener closeViewListener;

    public void close() {
        if (closeViewListener != null) {
            closeViewListener.dismissScanner();
        } else {
            AppContext.getActivity().navigationController.navigateBack();
        }
    }
}
