package com.telbero.android.lib.core.bridge.command;

import static org.junit.Assert.assertEquals;


import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommandBatchTest {

    @Test
    public void batchIsTheJsonPayloadWithCommandsVariablesAndVersion() throws Exception {
        JSONObject cmd = new JSONObject().put("c", "appStart").put("p", new JSONObject());
        CommandBatch batch = new CommandBatch(Collections.singletonList(cmd),
                Collections.singletonMap("k", "v"), "2.0");

        JSONObject sent = new JSONObject(batch.toString());
        assertEquals("appStart", sent.getJSONArray("cmds").getJSONObject(0).getString("c"));
        assertEquals("v", sent.getJSONObject("vars").getString("k"));
        assertEquals("2.0", sent.getString("ver"));
    }
}
