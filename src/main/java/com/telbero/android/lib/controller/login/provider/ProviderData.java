/*
 * Base for push provider payloads: each subclass fixes its PushType in the constructor and reloads
 * its own fields from a Bundle in restoreState.
 */
package com.telbero.android.lib.controller.login.provider;

import android.os.Bundle;

import com.telbero.android.lib.controller.push.PushConstants;

public abstract class ProviderData {

	public PushConstants.PushType provider;

	public ProviderData(PushConstants.PushType typeCode) {
		this.provider = typeCode;
	}

	protected abstract void restoreState(Bundle state);

}
