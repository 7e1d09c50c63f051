// Stand-in for the Fabric framework (io.fabric.sdk.android.Kit): base class of a kit.
package io.fabric.sdk.android;

/**
 * A kit that the framework installs.
 */
public abstract class Kit {
}
