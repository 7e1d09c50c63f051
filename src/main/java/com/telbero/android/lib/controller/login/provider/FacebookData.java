/*
 * Login provider data for the Facebook push type; it holds the given Bundle, and restoreState
 * replaces it with the passed state.
 */
package com.telbero.android.lib.controller.login.provider;

import android.os.Bundle;

import com.telbero.android.lib.controller.push.PushConstants;

public final class FacebookData extends ProviderData {

	public Bundle bundle;

	public FacebookData(Bundle bundle) {
		super(PushConstants.PushType.FACEBOOK);
		this.bundle = bundle;
	}

	@Override
	protected final void restoreState(Bundle state) {
		this.bundle = state;
	}

}
