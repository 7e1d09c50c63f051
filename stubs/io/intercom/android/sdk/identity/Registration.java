// Stand-in for the Intercom SDK (outside service): io.intercom.android.sdk.identity.Registration.
package io.intercom.android.sdk.identity;

import java.util.Map;

/**
 * Stand-in for the Intercom SDK's user registration (outside service): keeps user id and email.
 */
public class Registration {

    public String userId;

    public String email;

    public static Registration create() {
        return new Registration();
    }

    public Registration withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public Registration withEmail(String email) {
        this.email = email;
        return this;
    }

    /**
     * The attributes are dropped here; Intercom's Registration keeps them for the user.
     */
    public Registration withUserAttributes(Map<String, Object> userAttributes) {
        return this;
    }
}
