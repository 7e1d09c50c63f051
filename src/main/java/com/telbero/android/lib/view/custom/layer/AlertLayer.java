package com.telbero.android.lib.view.custom.layer;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbero.android.lib.controller.cmdhandler.SGCommandHandler;
import com.telbero.android.lib.model.AlertButton;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;

/**
 * An alert: title, message and buttons over a dimmed screen. A pressed button closes the alert
 * and runs its command; when a timeout is given, the alert closes after it and runs the timeout
 * command.
 */
public class AlertLayer extends Layer {

    private final SGWebView webView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutRunnable;

    /**
     * @param timeout milliseconds until the alert closes by itself; 0 or less keeps it open
     * @param cmdOnTimeout command {c, p} run when the timeout ends, or null
     * @param webView the web view the commands run for, or null for native ones
     */
    public AlertLayer(Activity activity, String title, String message,
                      LinkedList<AlertButton> buttons, AlertButton cancelButton, int timeout,
                      final Map<String, Object> cmdOnTimeout, SGWebView webView) {
        super(activity);
        this.webView = webView;
        // 0x99 alpha dims the screen to about 60% black.
        setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        // Catches touches, so the page below does not react while the alert shows.
        setClickable(true);

        // 16 dp in pixels; at density 2.0 that is 32 px.
        int padding = dp(16);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(padding, padding, padding, padding);

        if (title != null) {
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextColor(Color.BLACK);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.addView(titleView);
        }
        if (message != null) {
            TextView messageView = new TextView(activity);
            messageView.setText(message);
            messageView.setTextColor(Color.DKGRAY);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            box.addView(messageView);
        }
        // buttons must not be null; its buttons show in list order and the cancel button last.
        for (AlertButton button : buttons) {
            box.addView(makeButton(button));
        }
        if (cancelButton != null) {
            box.addView(makeButton(cancelButton));
        }

        FrameLayout.LayoutParams boxParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        boxParams.leftMargin = dp(32);
        boxParams.rightMargin = dp(32);
        addView(box, boxParams);

        // Kept in a field so close can remove it from the handler.
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                close(cmdOnTimeout);
            }
        };
        // Milliseconds; 0 or less leaves the alert open until a button is pressed.
        if (timeout > 0) {
            handler.postDelayed(timeoutRunnable, timeout);
        }
    }

    private Button makeButton(final AlertButton alertButton) {
        Button button = new Button(getContext());
        button.setText(alertButton.title);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close(alertButton.cmd);
            }
        });
        return button;
    }

    private void close(Map<String, Object> cmd) {
        // Removed first, so the timeout does not close the alert again and run its command after a
        // button did.
        handler.removeCallbacks(timeoutRunnable);
        // The alert leaves the screen before its command runs.
        dismiss();
        if (cmd != null) {
            // The single command goes in a one-element list; webView may be null for native
            // commands.
            SGCommandHandler.getInstance().performCommands(Collections.singletonList(cmd), webView);
        }
    }

    private int dp(int value) {
        // Truncated to whole pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
