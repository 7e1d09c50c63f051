// Stand-in for Answers (com.crashlytics.android.answers.Answers), the event-analytics kit: it keeps the events it is given.
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The event-analytics kit; logged custom events are kept in events.
 */
public class Answers extends Kit {
	public final List<CustomEvent> events = new CopyOnWriteArrayList<>();

	/** The installed kit, or null before the framework is installed. */
	public static Answers getInstance() {
		return Fabric.getKit(Answers.class);
	}

	/** Logs a custom event. */
	public void logCustom(CustomEvent event) {
		events.add(event);
	}
}
