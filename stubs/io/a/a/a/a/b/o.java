// Stand-in for the crash kit framework (shrunk name io.a.a.a.a.b.o): the app/installation id manager.
package io.a.a.a.a.b;

import android.content.Context;

import java.util.Collection;

/**
 * Made from the app identifier, installer and kits the framework reports with (nothing reads them here).
 */
public class o {
	public o(Context context, String appIdentifier, String installerPackage, Collection kits) {
	}
}
