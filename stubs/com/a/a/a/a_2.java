// Stand-in for the crash kit's event-analytics kit (shrunk name com.a.a.a.a_2): it keeps the events it is given.
package com.a.a.a;

import io.a.a.a.c_2;
import io.a.a.a.i;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The event-analytics kit; logged custom events are kept in events.
 */
public class a_2 extends i {
	public final List<k> events = new CopyOnWriteArrayList<>();

	/** The installed kit, or null before the framework is installed. */
	public static a_2 c() {
		return c_2.a(a_2.class);
	}

	/** Logs a custom event. */
	public void a(k event) {
		events.add(event);
	}
}
