// Stand-in for the Facebook SDK's CallbackManager (outside service).
package com.facebook;

import android.content.Intent;

/**
 * Hands activity results to the Facebook callbacks.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
