// Stand-in for the Facebook SDK's FacebookCallback (outside service).
package com.facebook;

/**
 * Callback of a Facebook operation such as a login.
 */
public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
