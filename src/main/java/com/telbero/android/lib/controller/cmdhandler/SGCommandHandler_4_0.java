package com.telbero.android.lib.controller.cmdhandler;

/**
 * Protocol 4.0 adds no command of its own; it links the 5.0 handler to the 1.x handlers.
 */
public class SGCommandHandler_4_0 extends SGCommandHandler_1_2 {

    /**
     * This class adds nothing; its commands come from SGCommandHandler_1_2 and that class's
     * parents.
     */
    public SGCommandHandler_4_0() {}
}
