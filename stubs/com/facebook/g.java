// Stand-in for the Facebook SDK's FacebookCallback (outside service; shrunk to com.facebook.g).
package com.facebook;

/**
 * Callback of a Facebook operation such as a login.
 */
public interface g<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(i error);
}
