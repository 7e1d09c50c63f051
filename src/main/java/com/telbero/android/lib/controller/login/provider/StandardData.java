/*
 * Provider data for standard pushes, read into three String fields from a Bundle.
 */
package com.telbero.android.lib.controller.login.provider;

import android.os.Bundle;

import com.telbero.android.lib.controller.push.PushConstants;

public final class StandardData extends ProviderData {

	public String notificationId;
	public String text;
	public String link;

	public StandardData(Bundle bundle) {
		super(PushConstants.PushType.STANDARD);
		// The fields are filled from the bundle at once, so the bundle must not be null; a missing
		// key leaves its field null.
		restoreState(bundle);
	}

	@Override
	protected final void restoreState(Bundle state) {
		this.notificationId = state.getString(PushConstants.scheme);
		this.text = state.getString(PushConstants.textKey);
		this.link = state.getString(PushConstants.linkKey);
	}
}
