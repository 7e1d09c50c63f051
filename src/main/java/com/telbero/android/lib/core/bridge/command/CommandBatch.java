package com.telbero.android.lib.core.bridge.command;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Command(s) wrapper object.
 * <p/>
 * An instance of this class can have multiple commands.
 */
public final class CommandBatch extends JSONObject {

    /**
     * All commands
     */
    public List<JSONObject> commands;

    /**
     * Create & initialize a new batch holding all commands.
     *
     * @param cmds command(s)
     * @param vars json parseable map of key value pairs
     * @param ver  protocol version
     */
    public CommandBatch(List<JSONObject> cmds, Map<String, String> vars, String ver) {

        // The batch is itself the JSON payload: cmds, vars and ver are keys of this object.
        super();
        try {

            super.put("cmds", new JSONArray(cmds));
            super.put("vars", new JSONObject(vars));
            super.put("ver", ver);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The original list is kept, so it matches the cmds array only if no one changes it
        // afterwards.
        this.commands = cmds;

    }
}
