package com.telbero.android.lib.lifecycle;

/**
 * Marks an object that lives with the activities; an implementer may react to lifecycle events.
 */
public interface ActivityLifecycleListener
{
	/** Called on an activity lifecycle event; nothing by default. */
	default void onLifecycleEvent() {
	}

	/** How a layer is brought on screen. */
	interface PresentationType
	{
		/**
		 * Plain int constants; keep the existing numbers when adding values.
		 */
		int PRESENTATION_CENTERED_FADE = 0;
		int PRESENTATION_LEFT_TO_RIGHT = 1;
		int PRESENTATION_PUSH_BOTTOM = 2;
		int PRESENTATION_PUSH_TOP = 3;
		int PRESENTATION_TOP_TO_BOTTOM = 4;
	}
}
