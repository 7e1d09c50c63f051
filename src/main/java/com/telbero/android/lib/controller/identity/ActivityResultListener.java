package com.telbero.android.lib.controller.identity;

import android.content.Intent;

/**
 * Is handed an activity result, see {@link android.app.Activity#onActivityResult(int, int, Intent)}.
 */
public interface ActivityResultListener {

    /**
     * Hands on the request code the activity was started with, the result code it finished with,
     * and the returned data.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
