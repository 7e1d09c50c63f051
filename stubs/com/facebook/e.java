// Stand-in for the Facebook SDK's CallbackManager (outside service; shrunk to com.facebook.e,
// a(...) = onActivityResult).
package com.facebook;

import android.content.Intent;

/**
 * Hands activity results to the Facebook callbacks.
 */
public interface e {

    boolean a(int requestCode, int resultCode, Intent data);
}
