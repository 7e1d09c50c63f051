// Stand-in for the Fabric framework (io.fabric.sdk.android.services.common.IdManager): the app/installation id manager.
package io.fabric.sdk.android.services.common;

import android.content.Context;

import java.util.Collection;

/**
 * Made from the app identifier, install identifier and kits the framework reports with (nothing reads them here).
 */
public class IdManager {
	public IdManager(Context context, String appIdentifier, String appInstallIdentifier, Collection kits) {
	}
}
