package com.telbero.android.lib.controller.user;

import android.content.Context;

/**
 * The app user's controller.
 */
public final class UserController {

    public UserController(Context context) {
    }
}
