// Stand-in for the crash kit framework (shrunk name io.a.a.a.f): the init callback.
package io.a.a.a;

/**
 * Told when the framework has set up; d is the callback that does nothing.
 */
public interface f {
	f d = new f() {
	};
}
