/*
 * Implements EventBridge by passing register and post straight to one EventBus that each bridge
 * builds for itself.
 */
package com.telbero.android.lib.bridge;

import org.greenrobot.eventbus.EventBus;

/**
 * The event bus over greenrobot EventBus.
 */
public final class DefaultEventBridge implements EventBridge {

	/**
	 * Built with the builder, not the shared default bus, so events posted through one bridge
	 * reach only subscribers registered on that bridge.
	 */
	private final EventBus bus = EventBus.builder().build();

	@Override
	public void register(Object subscriber) {
		bus.register(subscriber);
	}

	@Override
	public void post(Object event) {
		bus.post(event);
	}
}
