// Stand-in for Answers' custom analytics event (com.crashlytics.android.answers.CustomEvent).
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named custom event with numeric attributes.
 */
public class CustomEvent {
	public final String name;
	public final Map<String, Number> attributes = new LinkedHashMap<>();

	public CustomEvent(String name) {
		this.name = name;
	}

	/** Puts a numeric attribute. */
	public CustomEvent putCustomAttribute(String key, Number value) {
		attributes.put(key, value);
		return this;
	}
}
