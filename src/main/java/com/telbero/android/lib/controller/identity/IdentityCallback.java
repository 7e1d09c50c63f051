package com.telbero.android.lib.controller.identity;

import org.json.JSONObject;

/**
 * Is told the outcome of a login or logout at an identity service.
 */
public interface IdentityCallback {

    void onLoginSuccess(String service, String token, long tokenExpiryDate, JSONObject profile);

    /**
     * A failure carries no reason, while onLoginError carries the service's error message.
     */
    void onLoginFailed(String service);

    void onLoginError(String service, String errorMessage);

    void onLogout(String service);
}
