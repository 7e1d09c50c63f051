// Stand-in for the Intercom SDK (outside service): io.intercom.android.sdk.UnreadConversationCountListener.
package io.intercom.android.sdk;

/**
 * Stand-in for the Intercom SDK's unread conversation count listener (outside service).
 */
public interface UnreadConversationCountListener {

    void onCountUpdate(int unreadConversationCount);
}
