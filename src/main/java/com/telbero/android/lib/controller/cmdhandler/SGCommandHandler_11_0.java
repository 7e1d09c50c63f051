/*
 * Bridges Intercom commands from a web view to the Intercom SDK held by the app's
 * IntercomController. Each command comes as a pair: a _spec method returning a map from argument
 * name to expected Java type, and a handler taking the command name, the parsed argument map and
 * the calling SGWebView. Every handler first checks AppConfig.isIntercomAvailable and, when it is
 * false, only logs an error. Register and update share the controller's unidentified flag:
 * register sets it from whether a Registration could be built, and update uses it to upgrade an
 * anonymous user once a userId is supplied. Unregister resets the SDK and removes the unread-count
 * listener that register added.
 */
package com.telbero.android.lib.controller.cmdhandler;

import com.telbero.android.app.AppContext;
import com.telbero.android.lib.controller.intercom.IntercomController;
import com.telbero.android.lib.controller.intercom.IntercomRegistrations;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.controller.push.PushTokenStore;
import com.telbero.android.lib.config.AppConfig;
import com.telbero.android.lib.view.custom.SGWebView;

import io.intercom.android.sdk.UserAttributes;
import io.intercom.android.sdk.identity.Registration;

import java.util.HashMap;
import java.util.Map;

public class SGCommandHandler_11_0 extends SGCommandHandler_10_0 {
	/**
	 * Log tag taken from the runtime class, so an instance of a subclass logs under the subclass's
	 * simple name.
	 */
	private String TAG = getClass().getSimpleName();

    /**
     * Declares email, userId and attributes, each with a '+' prefix; the handler reads them by
     * their bare names, and an omitted one comes back as null.
     */
    public Object intercomRegisterUser_spec( String cmdName ) {
        return new HashMap<String, Object>() {{
            put("+email", String.class);
            put("+userId", String.class);
            put("+attributes", Map.class);
        }};
    }
    public void intercomRegisterUser( String cmdName, Map<String, Object> args, SGWebView webView ) {
        if ( AppConfig.isIntercomAvailable ) {
            String email = (String) args.get("email");
            String userId = (String) args.get("userId");

            @SuppressWarnings("unchecked")
            Map<String, Object> attributes = (Map<String, Object>) args.get("attributes");

            IntercomController intercomController = AppContext.getActivity().appController.getIntercomController();

            // The result picks the path: a non-null Registration registers an identified user, and
            // null falls back to an anonymous one. The flag set in each branch is what
            // intercomUpdateUser later checks.
            final Registration registration = IntercomRegistrations.buildRegistration(email, userId, attributes);

            if (registration != null) {
                intercomController.intercom.registerIdentifiedUser(registration);
                intercomController.unidentified = false;
            } else {
                intercomController.intercom.registerUnidentifiedUser();
                intercomController.unidentified = true;
            }
            // The controller itself listens for unread conversation counts; intercomUnregisterUser
            // removes this same listener.
            intercomController.intercom.addUnreadConversationCountListener(intercomController);

            // A push token saved earlier is forwarded only after the user registration above; when
            // none has been saved, this step is skipped.
            final String pushToken = PushTokenStore.getSavedPushToken();
            if (pushToken != null) {
                intercomController.registerPushToken(pushToken);
            }
        } else {
            // With the SDK unavailable the command is dropped and only an error is logged, the
            // same branch used by every handler in this class.
            Logger.error(TAG, "intercom sdk is not available. cannot execute command: " + cmdName, false);
        }
    }

    public Object intercomUpdateUser_spec( String cmdName ) {
        return new HashMap<String, Object>() {{
            put("+userId", String.class);
            put("+email", String.class);
            put("+attributes", Map.class);
        }};
    }
    /**
     * Custom attributes go to the current Intercom user first, whether that user is identified or
     * anonymous, and only then is the upgrade condition checked.
     */
    public void intercomUpdateUser( String cmdName, Map<String, Object> args, SGWebView webView ) {
        if ( AppConfig.isIntercomAvailable ) {
            String userId = (String) args.get("userId");
            String email = (String) args.get("email");

            @SuppressWarnings("unchecked")
            Map<String, Object> attributes = (Map<String, Object>) args.get("attributes");

            IntercomController intercomController = AppContext.getActivity().appController.getIntercomController();

            UserAttributes userAttributes = new UserAttributes.Builder().withCustomAttributes(attributes).build();
            intercomController.intercom.updateUser(userAttributes);
            // An anonymous user is upgraded to identified only once a userId arrives, and only
            // once: the unidentified flag is cleared.
            if (intercomController.unidentified && userId != null) {
                // Example: after an anonymous registration the flag is true, so an update carrying
                // userId "u1" registers u1 here along with any email and attributes. A later
                // update with another userId skips this block because the flag is now false.
                final Registration registration = IntercomRegistrations.buildRegistration(email, userId, attributes);
                intercomController.intercom.registerIdentifiedUser(registration);
                intercomController.unidentified = false;
            }
        } else {
            Logger.error(TAG, "intercom sdk is not available. cannot execute command: " + cmdName, false);
        }
    }

    public Object intercomShowMessenger_spec( String cmdName ) {
        return new HashMap<String, Object>() {{
        }};
    }
    /**
     * Opens the Intercom messenger for whichever user is currently registered.
     */
    public void intercomShowMessenger( String cmdName, Map<String, Object> args, SGWebView webView ) {
        if ( AppConfig.isIntercomAvailable ) {
            IntercomController intercomController = AppContext.getActivity().appController.getIntercomController();
            intercomController.intercom.displayMessenger();
        } else {
            Logger.error(TAG, "intercom sdk is not available. cannot execute command: " + cmdName, false);
        }
    }

    public Object intercomHideMessenger_spec( String cmdName ) {
        return new HashMap<String, Object>() {{
        }};
    }
    /**
     * Closes the messenger opened through intercomShowMessenger.
     */
    public void intercomHideMessenger( String cmdName, Map<String, Object> args, SGWebView webView ) {
        if ( AppConfig.isIntercomAvailable ) {
            IntercomController intercomController = AppContext.getActivity().appController.getIntercomController();
            intercomController.intercom.hideMessenger();
        } else {
            Logger.error(TAG, "intercom sdk is not available. cannot execute command: " + cmdName, false);
        }
    }

    public Object intercomUnregisterUser_spec( String cmdName ) {
        return new HashMap<String, Object>() {{
        }};
    }
    /**
     * Logs out of Intercom through reset() and detaches the unread-count listener added during
     * intercomRegisterUser. The unidentified flag is left untouched and keeps its last value until
     * the next register call.
     */
    public void intercomUnregisterUser( String cmdName, Map<String, Object> args, SGWebView webView ) {
        if ( AppConfig.isIntercomAvailable ) {
            IntercomController intercomController = AppContext.getActivity().appController.getIntercomController();
            intercomController.intercom.reset();
            intercomController.intercom.removeUnreadConversationCountListener(intercomController);
        } else {
            Logger.error(TAG, "intercom sdk is not available. cannot execute command: " + cmdName, false);
        }
    }
}
