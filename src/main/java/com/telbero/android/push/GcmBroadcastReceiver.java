package com.telbero.android.push;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives the GCM message and hands it, holding a wake lock, to {@link GcmIntentService}, which
 * releases the lock with {@link #completeWakefulIntent(Intent)} when it is done.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The explicit component sends the message only to this app's GcmIntentService.
		ComponentName service = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
		startWakefulService(context, intent.setComponent(service));
		// Tells the sender of the ordered broadcast that the message was handled.
		setResultCode(Activity.RESULT_OK);
	}
}
