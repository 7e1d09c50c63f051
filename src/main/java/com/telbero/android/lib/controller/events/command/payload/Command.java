/*
 * Pairs a command name with its parameter map, and serialize renders it as the name, "->", then
 * the params as Gson JSON. For example, name "logout" with an empty map gives "logout->{}".
 */
package com.telbero.android.lib.controller.events.command.payload;

import com.google.gson.Gson;

import java.util.Map;

public final class Command {
    private String               name;
    protected Map<String,Object> params;

    public Command(String name, Map<String, Object> params) {
        this.name = name;
        this.params = params;
    }

    public final String serialize() {
        Gson gson = new Gson();
        return name + "->" + gson.toJson(params);
    }
}
