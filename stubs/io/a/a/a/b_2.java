// Stand-in for the crash kit framework (shrunk name io.a.a.a.b_2): the framework's logger.
package io.a.a.a;

import android.util.Log;

/**
 * Logger of the kit framework; messages below its level are dropped.
 */
public class b_2 {
	public final int level;

	public b_2() {
		this(Log.INFO);
	}

	public b_2(int level) {
		this.level = level;
	}
}
