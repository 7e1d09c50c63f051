/*
 * Builds a JSON request envelope for server commands. The constructor writes "vars" (the stored
 * values, serialized with Gson and parsed back into a JSONObject), then "ver", then "cmds".
 * Commands passed to addSGCommand are appended to the array already stored under "cmds", so they
 * appear in this object's output. The url and identifier are kept only in fields and never written
 * into the JSON.
 */
package com.telbero.android.lib.model.commands.server;

import android.content.Context;

import com.google.gson.Gson;
import com.telbero.android.app.AppContext;
import com.telbero.android.lib.config.AppConfig;
import com.telbero.android.lib.controller.storage.StorageController;
import com.telbero.android.lib.lifecycle.ActivityLifecycleListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SGCommandsJson extends JSONObject implements ActivityLifecycleListener {

	/**
	 * This same array instance is put under "cmds", so commands appended to it after construction
	 * still show up when this object is serialized.
	 */
	private JSONArray mCmdListArr = new JSONArray();
    private String identifier;
    private String url;
    private Context activity;


    /**
	 * initialize the JSONObject structure
	 * @param version version of the commands
	 */
	public SGCommandsJson(String version, String deviceId){
		super();

		try {
            // The keys are written in the order vars, ver, cmds; the first two helpers catch their
            // own JSONExceptions, so a failure there does not stop "cmds" from being added.
            setRequestVariables();
			setVersion(version);
			put("cmds", mCmdListArr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public SGCommandsJson(){
		// Uses the fixed command version "2.0".
		this("2.0", AppConfig.deviceId);
	}

	/**
	 * set the version of the commands
	 */
	public void setVersion(String version){
		try {
			// With a null version the "ver" key is left as it was.
			if (version != null) put("ver", version);
		} catch (JSONException e){
			e.printStackTrace();
		}
	}

    public void setRequestVariables(){

            try {
                StorageController mSGStorageController = AppContext.getStorageController();
                Gson mGson = new Gson();
                HashMap<String, String> allDocumentVars = mSGStorageController.getValues("null");

                // Gson turns the map into JSON text, which is parsed back so "vars" nests as a
                // JSON object rather than as a string.
                put("vars", new JSONObject(mGson.toJson(allDocumentVars)));
            } catch (JSONException e) {
                e.printStackTrace();
            }

    }

	/**
	 * add the given command to JSONArray mCmdListArr
	 */
	public void addSGCommand(JSONObject command){
		// Null commands are dropped, so the length below counts only real commands.
		if (command != null) mCmdListArr.put(command);
	}

	/**
	 * Returns the number of commands in the command list.
	 */
	public int getCommandListLength(){
		return mCmdListArr.length();
	}

	public boolean isEmpty(){

		// Only the command array counts here; "vars" and "ver" are always present and do not
		// affect the result.
		return (getCommandListLength() == 0);

	}

    /**
     * set url command argument
     */
    public void setUrl(String url) {
        // Kept in a field only; nothing here copies it into the JSON body.
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * set identifier command argument
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
