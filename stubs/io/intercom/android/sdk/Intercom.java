// Stand-in for the Intercom SDK (outside service): io.intercom.android.sdk.Intercom.
package io.intercom.android.sdk;

import android.app.Application;

import io.intercom.android.sdk.identity.Registration;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Intercom SDK client (outside service): keeps what it is told (the app's
 * API key, the registered user, the attributes, the messenger and in-app message state) and
 * the unread-count listeners, which a run can call as the SDK would on a count change.
 */
public class Intercom {

    public enum Visibility {
        GONE,
        VISIBLE
    }

    private static Intercom client;

    public static String apiKey;

    /** The identified user, or null. */
    public Registration registration;

    /** The attributes of the last updateUser. */
    public UserAttributes userAttributes;

    public Visibility inAppMessageVisibility = Visibility.VISIBLE;

    public boolean messengerShown;

    public final List<UnreadConversationCountListener> unreadConversationCountListeners = new ArrayList<>();

    public static void initialize(Application application, String apiKey, String appId) {
        Intercom.apiKey = apiKey;
        client = new Intercom();
    }

    /**
     * The level is ignored here; the Intercom SDK sets its logging level from it.
     */
    public static void setLogLevel(int logLevel) {
    }

    public static Intercom client() {
        return client;
    }

    public void setInAppMessageVisibility(Visibility visibility) {
        inAppMessageVisibility = visibility;
    }

    /**
     * Does nothing here; the Intercom SDK opens the conversation of a push that launched the app.
     */
    public void handlePushMessage() {
    }

    public void addUnreadConversationCountListener(UnreadConversationCountListener listener) {
        if (!unreadConversationCountListeners.contains(listener)) {
            unreadConversationCountListeners.add(listener);
        }
    }

    public void removeUnreadConversationCountListener(UnreadConversationCountListener listener) {
        unreadConversationCountListeners.remove(listener);
    }

    public void registerIdentifiedUser(Registration registration) {
        this.registration = registration;
    }

    public void registerUnidentifiedUser() {
        registration = null;
    }

    public void updateUser(UserAttributes userAttributes) {
        this.userAttributes = userAttributes;
    }

    public void displayMessenger() {
        messengerShown = true;
    }

    public void hideMessenger() {
        messengerShown = false;
    }

    /** Logs the user out. */
    public void reset() {
        registration = null;
        userAttributes = null;
    }
}
