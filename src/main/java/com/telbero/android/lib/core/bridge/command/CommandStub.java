/*
 * An empty final class with no fields and no methods.
 */
package com.telbero.android.lib.core.bridge.command;

public final class CommandStub {
}
