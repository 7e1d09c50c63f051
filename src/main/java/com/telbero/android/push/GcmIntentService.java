/*
 * Handles each incoming push message on the service's worker thread: the message is sorted first
 * by its messaging type and then by its origin, and displayable messages become a system
 * notification that opens the startup page with the message's link data. Facebook pushes and the
 * app's own pushes take their title, text and id from the extras; pushes the Intercom client
 * recognises are handed to that client and leave the title unset, so no notification is built for
 * them here. The broadcast receiver's wake lock is released at the end of every path that returns
 * normally.
 */
package com.telbero.android.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.telbero.android.app25379.R;
import com.telbero.android.lib.controller.logger.Logger;
import com.telbero.android.lib.controller.push.FacebookPushHelper;
import com.telbero.android.lib.controller.push.PushConstants;
import com.telbero.android.view.SGStartupPage;

import io.intercom.android.sdk.push.IntercomPushClient;

/**
 * This {@link IntentService} does the actual handling of the GCM message and posts the notification.
 * When it is finished, it calls {@link GcmBroadcastReceiver#completeWakefulIntent(Intent)} to release
 * the wake lock.
 */
public class GcmIntentService extends IntentService
{
	/**
	 * Taken from the runtime class, so a subclass logs under its own name.
	 */
	protected String tag = this.getClass().getSimpleName();
	public GcmIntentService()
	{
		// IntentService uses this name for its worker thread.
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		Logger.info(tag, "GCMIntentService - onHandleIntent");

		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		// A message without extras posts nothing but still reaches the wake lock release below.
		if (!extras.isEmpty())
		{
			// The constant is compared first, so a null message type matches no branch and is
			// ignored.
			if ("send_error".equals(messageType))
			{
				Logger.error(tag, "PushMessageType : Error", false);

			}
			else if ("deleted_messages".equals(messageType))
			{
				Logger.info(tag, "PushMessageType : Deleted");
			}
			else if ("gcm".equals(messageType))
			{
				Logger.info(tag, "It is regular message type. Send notification...");
				IntercomPushClient intercomPushClient = new IntercomPushClient();

				String title = null;
				String notificationId = null;
				Bundle notificationExtras = null;
				String notificationMessage = null;
				String notificationDeeplink = null;

				if (FacebookPushHelper.isFacebookNotification(extras))
				{
					title = extras.getString(PushConstants.titleKey);
					notificationMessage = extras.getString(PushConstants.bodyKey);
					// The whole Facebook payload goes into the launch intent; notificationId stays
					// null here and is filled from the Google message id below.
					notificationExtras = extras;
				}
				else if (intercomPushClient.isIntercomPush(extras))
				{
					// Intercom shows its own notification; title stays null, so the notification
					// block below is skipped.
					intercomPushClient.handlePush(getApplication(), extras);
				}
				else
				{
					notificationDeeplink = extras.getString(PushConstants.scheme);
					title = extras.getString(PushConstants.titleKey);
					notificationMessage = extras.getString(PushConstants.textKey);
					String link = extras.getString(PushConstants.linkKey);
					// The deep link is preferred as id, then the link; if both are null the Google
					// message id is used below.
					notificationId = notificationDeeplink != null ? notificationDeeplink : link;
					// If the text key is missing, the body key is used instead, so Facebook-style
					// payloads also get their text.
					notificationMessage = notificationMessage != null ? notificationMessage : extras.getString(PushConstants.bodyKey);

					// Only the deep link and link are copied, not the whole payload; either may be
					// null.
					notificationExtras = new Bundle();
					notificationExtras.putString(PushConstants.scheme, notificationDeeplink);
					notificationExtras.putString(PushConstants.linkKey, link);
					Logger.info(tag, "building notification with notificationId: " + notificationDeeplink);
				}

				if (notificationId == null)
				{
					notificationId = extras.getString(PushConstants.googleMessageIdKey);
				}

				// Title and id are required, while the message text may be null and is then shown
				// empty.
				if (title!= null && notificationId != null && notificationExtras != null)
				{
					// build extras for the notification intent
					notificationExtras.putString(PushConstants.notificationTagKey, notificationId);
					notificationExtras.putString(PushConstants.textKey, notificationMessage);

					NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

					// push notification intent
					int notificationRequestCode = notificationId.hashCode();
					// Request code and notification id both come from notificationId.hashCode(),
					// so a repeat push with the same id replaces the earlier notification and,
					// through FLAG_UPDATE_CURRENT, the extras of its pending intent.
					final Intent launchIntent = new Intent(this, SGStartupPage.class);
					launchIntent.putExtras(notificationExtras);
					// With CLEAR_TOP and SINGLE_TOP, a startup page already at the top receives
					// the intent in onNewIntent instead of being recreated.
					launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// FLAG_ONE_SHOT lets the pending intent fire only once, for one tap.
					final PendingIntent contentIntent = PendingIntent.getActivity(this, notificationRequestCode, launchIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

					// notification message builder
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
							.setContentTitle(title)
							.setContentText(notificationMessage)
							.setDefaults(Notification.DEFAULT_ALL)
							.setAutoCancel(true)
							.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationMessage))
							.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.telbero_icon));
					// up to KitKat the app icon is used as small icon, later versions use the white cart icon
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
					{
						mBuilder.setSmallIcon(R.drawable.telbero_icon);
					}
					else
					{
						mBuilder.setSmallIcon(R.drawable.ic_shopping_cart_white_48dp);
					}

					mBuilder.setContentIntent(contentIntent);
					// Posting with the same tag and id pair replaces an existing notification
					// rather than adding a second one.
					notificationManager.notify(notificationId, notificationId.hashCode(), mBuilder.build());
				}
			}
		}

		// Must run after handling, or the wake lock taken by the receiver stays held.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

}
