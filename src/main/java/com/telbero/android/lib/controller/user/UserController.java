package com.telbero.android.lib.controller.user;

import android.content.Context;

/**
 * The app user's controller.
 */
public final class UserController {

    private final Context context;

    public UserController(Context context) {
        this.context = context;
    }
}
