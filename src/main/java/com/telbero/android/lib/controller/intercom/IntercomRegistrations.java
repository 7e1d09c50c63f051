package com.telbero.android.lib.controller.intercom;

import android.app.Application;
import android.content.res.Resources;

import com.telbero.android.lib.R;
import com.telbero.android.lib.controller.logger.Logger;

import io.intercom.android.sdk.identity.Registration;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Centralize interactions with intercom unrelated to Webview communication.<br/>
 * This includes logic to register users or create unread count Json-objects.
 */
public class IntercomRegistrations {

    private static final String logTag = IntercomRegistrations.class.getSimpleName();

    /**
     * Check if Intercom is configured.
     *
     * @return True if credentials for intercom are configured, False otherwise.
     */
    public static boolean isConfigured(Application application) {
        // Both values must differ from the placeholder "not_available". A missing resource also
        // yields false instead of throwing.
        String intercomApiKey;
        String intercomAppId;
        boolean intercomEnabled = false;
        try {
            Resources resources = application.getResources();
            intercomApiKey = resources.getString(R.string.intercom_api_key);
            intercomAppId = resources.getString(R.string.intercom_app_id);

            if (!intercomApiKey.equals("not_available")
                && !intercomAppId.equals("not_available")) {

                // Only the app id is logged, never the API key.
                Logger.info(logTag,
                        "Initialized Intercom. AppId: " + intercomAppId);
                intercomEnabled = true;

            } else {
                Logger.info(logTag,
                        "Intercom not initialized. ApiKey and AppId are not available.");
            }

        } catch (Resources.NotFoundException e) {
            Logger.info(logTag, "cannot find resources for initialising");
        }
        return intercomEnabled;
    }

    /**
     * Create a {@link Registration} object with email, userId and attributes, if available.
     *
     * @param email
     *         optional email address of the user
     * @param userId
     *         mandatory user id
     * @param attributes
     *         optional user attributes
     *
     * @return the {@link Registration} object
     */
    public static Registration buildRegistration(
            final String email, final String userId, final Map<String, Object> attributes) {
        // Returns null when userId is null, so callers must check the result before using it.
        Registration registration = null;
        // a registration is only created when a user id is given
        if (userId != null) {
            registration = Registration.create().withUserId(userId);
            if (email != null) {
                Logger.info(logTag, "Email updated: " + email);
                registration.withEmail(email);
            }
            // An empty map is treated like null and adds no attributes.
            if (attributes != null && !attributes.isEmpty()) {
                Logger.info(logTag, "Attributes added: " + attributes);
                registration.withUserAttributes(attributes);
            }
        }
        return registration;
    }

    /**
     * Create the JSONArray represent the current unread count for sending to WebView.
     * Format: <code>[{count : number}]</code>
     *
     * @param count
     *         the unread count
     *
     * @return the created JSON object
     */
    static JSONArray buildUnreadCountJson(final int count) {
        // Always returns a one-element array. If the put failed, the element is an empty object:
        // [{}] instead of [{"count":2}].
        JSONArray json = new JSONArray();
        JSONObject counter = new JSONObject();
        try {
            counter.put("count", count);
        } catch (JSONException e) {
            Logger.warn(logTag,
                    "Could not add unreadConversationCount " + count + " to Json-Object.");
        }
        json.put(counter);
        return json;
    }
}
