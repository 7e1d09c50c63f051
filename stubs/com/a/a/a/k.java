// Stand-in for the crash kit's custom analytics event (shrunk name com.a.a.a.k).
package com.a.a.a;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named custom event with numeric attributes.
 */
public class k {
	public final String name;
	public final Map<String, Number> attributes = new LinkedHashMap<>();

	public k(String name) {
		this.name = name;
	}

	/** Puts a numeric attribute. */
	public k a(String key, Number value) {
		attributes.put(key, value);
		return this;
	}
}
