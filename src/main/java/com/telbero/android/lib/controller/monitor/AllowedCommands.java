/*
 * A string list that an instance initializer fills with five command names on every construction,
 * beginning with setPage.
 */
package com.telbero.android.lib.controller.monitor;

import java.util.ArrayList;

public final class AllowedCommands extends ArrayList<String> {
    {
        add("setPage");

        add("dataResponse");
        add("remoteWidgetProcedureCall");
        add("remoteWidgetProcedureCallResponse");
        add("pipelineResponse");
    }
}
