package com.telbero.android.lib.controller.intercom;

import android.app.Application;
import android.util.Log;

import com.telbero.android.lib.R;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.controller.webview.bridge.js.WebViewBridge;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UnreadConversationCountListener;
import io.intercom.android.sdk.push.IntercomPushClient;

import org.json.JSONArray;

/**
 * Intercom controller batches all Intercom callbacks coming from the different components.
 */

public final class IntercomController implements UnreadConversationCountListener {

    /**
     * Activity log tag.
     */
    private final String logTag = this.getClass().getSimpleName();

    /**
     * {@link WebViewBridge} instance for communication with WebView.
     */
    private WebViewBridge webViewBridge;

    /**
     * {@link Intercom} instance for client calls.
     */
    public Intercom intercom;

    /**
     * {@link IntercomPushClient} instance to register the push token.
     */
    private IntercomPushClient pushClient;

    /**
     * Instance of {@link IntercomRegistrations} to handle interactions with intercom unrelated
     * to webview communication.
     */
    private IntercomRegistrations registrations;

    /**
     * Application context to initialize Intercom.
     */
    private Application application;

    /**
     * Boolean indicating whether Intercom is enabled or not.
     */
    public boolean intercomEnabled;

    /**
     * Boolean indicating whether Intercom inApp messages are enables or not.
     */
    public boolean inAppEnabled = false;

    /**
     * Boolean indicating whether the registered Intercom user is unidentified (anonymous).
     */
    public boolean unidentified;

    /**
     * Constructor initializes {@link Intercom} and the {@link IntercomPushClient}
     * if Intercom is {@link IntercomRegistrations#isConfigured(Application)}.
     *
     * @param application
     *         Application context for initialization.
     */
    public IntercomController(
            final Application application,
            final WebViewBridge webViewBridge,
            final IntercomRegistrations registrations) {
        this.registrations = registrations;
        this.application = application;
        this.webViewBridge = webViewBridge;
        // When not configured, intercom and pushClient stay null, so every use of them must check
        // intercomEnabled first.
        intercomEnabled = IntercomRegistrations.isConfigured(this.application);
        if (intercomEnabled) {
            // isConfigured has already read both string resources successfully, so these getString
            // calls find them.
            Intercom.initialize(
                    this.application,
                    this.application.getString(R.string.intercom_api_key),
                    this.application.getString(R.string.intercom_app_id));
            Intercom.setLogLevel(Log.VERBOSE);
            intercom = Intercom.client();
            pushClient = new IntercomPushClient();
            // In-app messages are hidden right after initialization, matching inAppEnabled
            // starting as false.
            intercom.setInAppMessageVisibility(Intercom.Visibility.GONE);
        }
    }

    /**
     * When update the count, pass it to the webView.<br>
     * Format: <code>[{count: number}]</code>
     *
     * @param unreadConversationCount
     *         amount of unread Intercom conversations since last check
     */
    @Override
    public final void onCountUpdate(final int unreadConversationCount) {
        // Not guarded by intercomEnabled; any count that arrives is forwarded, e.g. 3 produces
        // [{"count":3}].
        Logger.debug(logTag, "unreadConversationCount: " + unreadConversationCount);
        JSONArray intercomStatus = IntercomRegistrations.buildUnreadCountJson(unreadConversationCount);
        webViewBridge.sendEvent(
                "intercomDidReceiveUnreadConversationCount", intercomStatus);
    }

    /**
     * Register a push token at Intercom in order to receive notifications via
     * Gcm Push notifications.
     *
     * @param pushToken
     *         - for GCM messages
     */
    public void registerPushToken(final String pushToken) {
        // The guard keeps a null pushClient from being used when Intercom is disabled; the token
        // is then silently ignored.
        if (intercomEnabled) {
            Logger.debug(logTag, "send push token to intercom.", true);
            pushClient.sendTokenToIntercom(application, pushToken);
        }
    }
}
