package com.telbero.android.lib.model.commands;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A command the app sends to the server: {"c": name, "p": parameters}, the parameters serialized
 * with Gson.
 */
public abstract class SGServerCommand {

	private String name;

	private Object parameters;

	protected void setParametersForCompleteJson(String name, Object parameters) {
		this.name = name;
		this.parameters = parameters;
	}

	public JSONObject toJsonObject() {
		JSONObject command = new JSONObject();
		try {
			command.put("c", name);
			// Parameters go through Gson and back into a JSONObject. If that fails, the command
			// keeps only "c".
			command.put("p", new JSONObject(new Gson().toJson(parameters)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return command;
	}
}
