package com.telbero.android.lib.controller.identity.facebook;

import java.util.ArrayList;

/**
 * Extension of {@link ArrayList} of Strings to provide permissions to facebook login.
 */
public final class FacebookPermissions extends ArrayList<String> {

    /**
     * The handler this permission list belongs to.
     */
    final FacebookLoginHandler handler;

    /**
     * Constructor will initialize list with default permissions.
     */
    public FacebookPermissions(FacebookLoginHandler handler) {
        // Every instance starts with public_profile and then email; further permissions are
        // appended after them.
        super();
        this.handler = handler;
        this.add("public_profile");
        this.add("email");
    }
}
