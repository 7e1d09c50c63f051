package com.telbero.android.lib.bus;

/**
 * Base type of the events posted on the app event bus.
 */
public abstract class BaseEvent
{
}
