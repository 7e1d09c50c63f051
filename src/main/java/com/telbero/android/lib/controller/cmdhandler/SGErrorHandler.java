package com.telbero.android.lib.controller.cmdhandler;

/**
 * Takes the errors the command handlers report.
 */
public interface SGErrorHandler
{
    /**
     * In SGCommandHandler the current activity receives these reports.
     */
    void reportError(String message);
}
