/*
 * Provider data for the Intercom push type, holding a private Bundle that restoreState swaps for
 * the given state bundle.
 */
package com.telbero.android.lib.controller.login.provider;

import android.os.Bundle;

import com.telbero.android.lib.controller.push.PushConstants;

public final class IntercomData extends ProviderData {

	private Bundle bundle;

	public IntercomData(Bundle bundle) {
		super(PushConstants.PushType.INTERCOM);
		this.bundle = bundle;
	}

	@Override
	protected final void restoreState(Bundle state) {
		this.bundle = state;
	}

}
