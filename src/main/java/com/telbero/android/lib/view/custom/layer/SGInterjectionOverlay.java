/*
 * Builds a translucent full-screen layer in code with two panels stacked in one frame: a centred
 * spinner above a text line, and an error panel holding a fixed message and a confirm button. Both
 * panels fill the frame, so visibility alone decides which one is seen. show() always resets to
 * the progress panel. The error panel appears only when a caller sets the public errorView
 * visible.
 */
package com.telbero.android.lib.view.custom.layer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbero.android.lib.R;

/**
 * The interjection overlay: covers the app while a push or deep link loads, with a progress
 * view and its text, or with an error view whose confirm button resets the app.
 */
public class SGInterjectionOverlay extends FrameLayout {

    /**
     * Public so callers can switch panels directly; show() puts them back to progress visible and
     * error gone.
     */
    public final View progressView;
    public final View errorView;
    private final TextView interjectionText;

    public SGInterjectionOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 0xCC is 204 of 255, about 80% opaque black, so the app underneath stays faintly
        // visible.
        setBackgroundColor(Color.argb(0xCC, 0, 0, 0));
        // Catches touches, so nothing below the overlay reacts while it shows.
        setClickable(true);

        LinearLayout progress = new LinearLayout(context);
        progress.setOrientation(LinearLayout.VERTICAL);
        progress.setGravity(Gravity.CENTER);
        progress.addView(new ProgressBar(context));
        // Kept in a field because setInterjectionText changes it later; until then the progress
        // panel shows no text.
        interjectionText = new TextView(context);
        interjectionText.setTextColor(Color.WHITE);
        interjectionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        interjectionText.setGravity(Gravity.CENTER);
        progress.addView(interjectionText);
        progressView = progress;
        addView(progressView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout error = new LinearLayout(context);
        error.setOrientation(LinearLayout.VERTICAL);
        error.setGravity(Gravity.CENTER);
        TextView errorText = new TextView(context);
        errorText.setText(R.string.error_content);
        errorText.setTextColor(Color.WHITE);
        errorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        errorText.setGravity(Gravity.CENTER);
        error.addView(errorText);
        Button confirm = new Button(context);
        // The id lets code holding the overlay find the confirm button with findViewById; no click
        // handling is attached here.
        confirm.setId(R.id.button_confirm_error);
        confirm.setText(R.string.confirm_ok);
        error.addView(confirm);
        // Starts GONE so only the progress panel shows at first; the error panel is added later
        // and draws on top whenever both are visible.
        error.setVisibility(View.GONE);
        errorView = error;
        addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setInterjectionText(String text) {
        interjectionText.setText(text);
    }

    /**
     * Shows the overlay with its progress view.
     */
    public void show() {
        progressView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        // The children are set before the overlay itself becomes visible, so it never reappears
        // showing the error panel from an earlier show.
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // Leaves the children's visibility as it is; the next show() resets it.
        setVisibility(View.GONE);
    }
}
