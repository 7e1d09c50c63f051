package com.telbero.android.lib.model;

import java.util.Map;

/**
 * A button of an alert: its title and the command {c, p} it runs when pressed (may be null).
 */
public class AlertButton {

    public final String title;
    public final Map<String, Object> cmd;

    @SuppressWarnings("unchecked")
    public AlertButton(Map<String, Object> button) {
        // A value of another type throws ClassCastException. Missing keys give null.
        this.title = (String) button.get("title");
        this.cmd = (Map<String, Object>) button.get("cmd");
    }
}
