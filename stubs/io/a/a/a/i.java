// Stand-in for the crash kit framework (shrunk name io.a.a.a.i): base class of a kit.
package io.a.a.a;

/**
 * A kit that the framework installs.
 */
public abstract class i {
}
