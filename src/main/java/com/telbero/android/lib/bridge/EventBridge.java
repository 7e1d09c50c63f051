package com.telbero.android.lib.bridge;

/**
 * The app event bus: subscribers register, events are posted to every subscriber of their type.
 */
public interface EventBridge {

	/** Registers an object whose @Subscribe methods receive the posted events. */
	void register(Object subscriber);

	/** Posts an event to the registered subscribers. */
	void post(Object event);
}
