package com.telbero.android.lib.core.network.bridge.server;

/**
 * The server commands the app sends.
 */
public final class BridgeCommands {

    /**
     * Holds only the nested enum and is never instantiated.
     */
    private BridgeCommands() {
    }

    /**
     * Kind of a sent command; the transport and the request tracker decide by it.
     */
    public enum CommandType {
        /**
         * Each value names one kind of sent command. A new kind must also be handled wherever the
         * type is switched on.
         */
        APP_START,
        GET_PAGE,
        DATA_REQUEST,
        SET_PUSH_TOKEN,
        OPEN_PUSH_NOTIFICATION,
        SET_LOCATION,
        OPEN_DEEP_LINK,
        REMOTE_PLUGIN_PROCEDURE_CALL,
        REMOTE_PLUGIN_PROCEDURE_CALL_RESPONSE,
        PIPELINE_REQUEST,
        GET_APP_PERMISSIONS_RESPONSE
    }
}
