// Stand-in for the crash kit framework (shrunk name io.a.a.a.b_2): the framework's logger.
package io.a.a.a;

/**
 * Logger of the kit framework, made with the log level the app picks (nothing logs through it here).
 */
public class b_2 {
	public b_2() {
	}

	public b_2(int level) {
	}
}
