// Stand-in for the crash kit framework (shrunk name io.a.a.a.a.b.o): the app/installation id manager.
package io.a.a.a.a.b;

import android.content.Context;

import java.util.Collection;

/**
 * Holds the app identifier, installer and kits the framework reports with.
 */
public class o {
	public final Context a;
	public final String b;
	public final String c;
	public final Collection d;

	public o(Context context, String appIdentifier, String installerPackage, Collection kits) {
		this.a = context;
		this.b = appIdentifier;
		this.c = installerPackage;
		this.d = kits;
	}
}
