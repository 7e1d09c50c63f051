// Stand-in for the crash kit framework (shrunk name io.a.a.a.c_2): the framework singleton and its Builder (c_2.a_2).
package io.a.a.a;

import android.content.Context;
import android.os.Handler;

import io.a.a.a.a.b.o;
import io.a.a.a.a.c.k;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The installed kit framework: its kits by class.
 */
public class c_2 {

	private static c_2 instance;

	private final Map<Class<? extends i>, i> kits;

	public c_2(Context context, Map kits, k executor, Handler handler, b_2 logger, boolean debuggable,
			f callback, o idManager) {
		this.kits = kits;
	}

	/** Maps each kit to its class. */
	public static Map<Class<? extends i>, i> a(Collection<? extends i> kits) {
		Map<Class<? extends i>, i> map = new HashMap<>();
		for (i kit : kits) {
			map.put(kit.getClass(), kit);
		}
		return map;
	}

	/** Installs the framework once; a later call keeps the first. */
	public static synchronized c_2 a(c_2 framework) {
		if (instance == null) {
			instance = framework;
		}
		return instance;
	}

	/** The installed kit of that class, or null. */
	public static synchronized <T extends i> T a(Class<T> kitClass) {
		return instance == null ? null : kitClass.cast(instance.kits.get(kitClass));
	}

	/**
	 * Builder of the framework: a context, b kits, c executor, d handler, e logger, f debuggable,
	 * g installer, h app identifier, i init callback.
	 */
	public static class a_2 {
		public final Context a;
		public i[] b;
		public k c;
		public Handler d;
		public b_2 e;
		public boolean f;
		public String g;
		public String h;
		public f i;

		public a_2(Context context) {
			this.a = context;
		}
	}
}
