/*
 * Shows one non-cancelable error dialog at a time and tells the listener when it appears and when
 * its OK button dismisses it. present returns at once if a dialog is already showing. Otherwise it
 * posts the dialog building to the UI thread, then calls onErrorShown and sets showing on the
 * calling thread, so the listener may hear of the dialog before it appears. Only the OK button
 * resets showing, after calling onErrorDismissed.
 */
package com.telbero.android.lib.core.error;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.telbero.android.app.AppContext;
import com.telbero.android.lib.SGLibResources;
import com.telbero.android.lib.controller.activity.ActivityLauncher;
import com.telbero.android.lib.view.SGActivityAbstract;

public final class ErrorDialogPresenter implements ErrorPresenter {

    private ActivityLauncher launcher;
    private ErrorMessages messages;
    /**
     * Replaced by each present call that gets past the showing check.
     */
    ErrorListener listener;
    boolean showing = false;

    public ErrorDialogPresenter(ActivityLauncher launcher, ErrorMessages errorMessages) {
        this.launcher = launcher;
        messages = errorMessages;
    }

    @Override
    public final void present(ErrorListener listener) {
        if (showing) {
            return;
        }
        this.listener = listener;
        launcher.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                SGActivityAbstract activity = AppContext.getActivity();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                String message = messages.resources.getString(SGLibResources.string.error_content);
                String title = messages.resources.getString(SGLibResources.string.error_general);
                builder.setMessage(message).setTitle(title);
                // Back presses and outside taps cannot close the dialog, so only the OK button
                // leads to onErrorDismissed and a replay.
                builder.setCancelable(false);
                builder.setPositiveButton(messages.resources.getString(SGLibResources.string.confirm_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                if (ErrorDialogPresenter.this.listener != null) {
                                    ErrorDialogPresenter.this.listener.onErrorDismissed();
                                }
                                ErrorDialogPresenter.this.showing = false;
                            }
                        });
                builder.create().show();
            }
        });
        this.listener.onErrorShown();
        this.showing = true;
    }
}
