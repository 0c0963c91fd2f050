/*
 * Turns a broadcast carrying notification extras into a posted or cancelled system notification.
 * onReceive reads the extras and either cancels the notification with the given id, or builds a
 * launch PendingIntent and hands the work to a background thread kept alive by goAsync. That
 * thread runs doNotify, which loads an optional picture, reads colours, lights and icons from
 * ProvidedResources, and gets a channel from createNotificationChannel. It then chooses between
 * the custom picture layout from createNotificationCollapsedView and a plain big-text
 * notification. ProvidedResources and PelbeRexApplication must be initialized before a broadcast
 * arrives.
 */
package com.pelberex.unity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.pelberex.resources.ProvidedResources;

public class NotificationBroadcastReceiver extends BroadcastReceiver
{	
	static final String LOG_TAG = "Notification";

	/**
	 * Extra keys expected in the broadcast intent. EXTRAS_USE_SOUND is read as an int and
	 * EXTRAS_EXPIRES as a boolean.
	 */
	public static final String EXTRAS_ID_NOTIFY = "idNotify";
	public static final String EXTRAS_EXPIRES = "sExpires";
	public static final String EXTRAS_TITLE = "Title";
	public static final String EXTRAS_MESSAGE = "Message";
	public static final String EXTRAS_USE_SOUND = "bUseSound";
	public static final String EXTRAS_PICTURE_URL = "PictureURL";
	public static final String EXTRAS_PICTURE_MESSAGE = "PictureMessage";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Bundle extras = intent.getExtras();

		// A missing id defaults to -1, which is still passed to cancel and notify, so all such
		// broadcasts share one notification slot.
		final int idNotify = extras.getInt(EXTRAS_ID_NOTIFY, -1);
		Log.i(LOG_TAG, "onReceive #" + idNotify);
		
		boolean sExpires = extras.getBoolean(EXTRAS_EXPIRES, false);

		if (sExpires)
		{
			Log.i(LOG_TAG, "[Notifications][Native] notification #" + idNotify + " was expired!");
			notificationManager.cancel(idNotify);
		}
		else
		{
			final String title = extras.getString(EXTRAS_TITLE);
			final String message = extras.getString(EXTRAS_MESSAGE);
			// Any nonzero int turns the sound on; an absent key gives 0, which means no sound.
			final Boolean bUseSound = extras.getInt(EXTRAS_USE_SOUND, /*default*/ 0) != 0;
			final String pictureURL = extras.getString(EXTRAS_PICTURE_URL);
			final String pictureMessage = extras.getString(EXTRAS_PICTURE_MESSAGE);
			
			if(title == null && message == null)
			{
				// nothing to show without title and message
				Log.i(LOG_TAG, "[Notifications][Native] onReceive() - NULLS");
			}
			else
			{
				Log.i(LOG_TAG, "[Notifications][Native] onReceive(). #" + intent.getAction() + "; "
						+ " title:" + title + "; message:" + message + "; bUseSound:" + bUseSound.toString() + "; idNotify:" + Integer.toString(idNotify));
				
				// Tapping the notification opens the app's launcher activity with the notification
				// id attached to its intent.
				Intent pendingIntent = PelbeRexApplication.getLaunchIntent();
				pendingIntent.putExtra(EXTRAS_ID_NOTIFY, idNotify);
				
				// Request code 0 and the same launch intent give the same PendingIntent on every
				// call. FLAG_UPDATE_CURRENT replaces its extras, so idNotify holds the value from
				// the most recent broadcast.
				final PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, pendingIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				
				Log.i(LOG_TAG, "pendingIntent.hash=" + resultPendingIntent.hashCode());
				
				// Runs on a separate thread because building the notification may download a
				// picture over the network; goAsync keeps the broadcast, and so the process, alive
				// until the notification is posted.
				final PendingResult pendingResult = goAsync();
				Thread notificationThread = new Thread(new Runnable()
				{
					@Override
				    public void run() 
					{
						try
						{
							doNotify(context, notificationManager, idNotify, title, message, bUseSound, pictureURL, pictureMessage, resultPendingIntent);
						}
						finally
						{
							// Finishing in finally ends the broadcast even when doNotify throws,
							// which releases the hold taken by goAsync.
							pendingResult.finish();
						}
					}
				});
				notificationThread.start();
			}
		}
	}

	/**
	 * Returns the channel id for the builder. On API 26 and above it is the package name, after a
	 * channel with that id is registered or updated; below API 26 it is an empty string.
	 */
	private String createNotificationChannel(Context ctx)
	{
		String channelId = "";
		// Create the NotificationChannel, but only on API 26+ because
		// the NotificationChannel class is new and not in the support library
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
		    CharSequence name = ProvidedResources.getInstance().get_notification_channel_name();
		    String description = ProvidedResources.getInstance().get_notification_channel_description();
		    int importance = NotificationManager.IMPORTANCE_DEFAULT;
		    channelId = ctx.getPackageName();
		    NotificationChannel channel = new NotificationChannel(channelId, name, importance);
		    channel.setDescription(description);
		    NotificationManager notificationManager = ctx.getSystemService(NotificationManager.class);
		    notificationManager.createNotificationChannel(channel);
		}
		return channelId;
	}

	/**
	 * Runs off the main thread. A pictureURL starting with http, which includes https, is fetched
	 * through BitmapLoader; any other non-empty value is decoded as a local file path. A null or
	 * empty URL, or a null bitmap, leads to the text-only notification.
	 */
	private void doNotify(Context ctx, NotificationManager notificationManager, int idNotify, String title, String message, Boolean bUseSound, String pictureURL, String pictureMessage, final PendingIntent resultPendingIntent) {
		Bitmap remote_picture = null;
		if (pictureURL !=null && pictureURL.length() > 0)
		{
			if (pictureURL.startsWith("http"))
				remote_picture = BitmapLoader.downloadImage(pictureURL);
			else
				remote_picture = BitmapFactory.decodeFile(pictureURL);
		}
		
		ProvidedResources pr = ProvidedResources.getInstance();
		int notificationSmallIcon = pr.getNotificationSmallIconId();
		int notificationIconColor = pr.getNotificationIconColor();
		int notificationLightsColor = pr.getNotificationLightsColor();
		int notificationLightsOn = pr.getNotificationLightsOn();
		int notificationLightsOff = pr.getNotificationLightsOff();
		
		String channelId = createNotificationChannel(ctx);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, channelId);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {builder.setColor(notificationIconColor);}
		if (bUseSound){
			// The sound is a raw resource named notification in the app package, addressed by an
			// android.resource URI.
			Uri alarmSound = Uri.parse("android.resource://" + ctx.getPackageName() + "/raw/notification");
			builder.setSound(alarmSound);
		}
		
		// The picture layout is used only on API 16 and above, and only when a bitmap was loaded.
		boolean needNotificationWithPicture = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) && (remote_picture != null);
		
		if (needNotificationWithPicture)
		{
			// The summary and collapsed text prefer pictureMessage; for example, pictureMessage
			// null with message "Ready" gives "Ready".
			String bigText = pictureMessage != null && pictureMessage.length() > 0 ? pictureMessage : message;
			RemoteViews remoteViews = createNotificationCollapsedView(ctx, pr, title, bigText);
			
			builder
				.setContent(remoteViews)
				.setContentIntent(resultPendingIntent)
				.setLights(notificationLightsColor, notificationLightsOn, notificationLightsOff)
				.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(remote_picture).setSummaryText(bigText))
				.setAutoCancel(true)
				.setSmallIcon(notificationSmallIcon)
				.setWhen(System.currentTimeMillis());
		}
		else
		{
			builder
				.setContentIntent(resultPendingIntent)
				.setContentTitle(title)
				.setContentText(message)
				.setLights(notificationLightsColor, notificationLightsOn, notificationLightsOff)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setAutoCancel(true)
				.setSmallIcon(notificationSmallIcon)
				.setWhen(System.currentTimeMillis());
		}
		 
		Notification notification = builder.build();
		// Posting with an id that is already shown replaces that notification instead of adding
		// another.
		notificationManager.notify(idNotify, notification);
	}

	/**
	 * Fills the custom collapsed layout. The title and text go to the two text views, and the
	 * background and both side icons are set from drawable ids. All of these are resolved in
	 * ProvidedResources, whose bundle name is the package.
	 */
	@NonNull
	private RemoteViews createNotificationCollapsedView(Context ctx, ProvidedResources pr, String title, String message) {
		Log.v("BitmapLoader", "createNotificationCollapsedView");
		RemoteViews remoteViews = new RemoteViews(pr.getBundleName(), pr.get_layout_notification_collapsed());
		
		remoteViews.setTextViewText(pr.get_id_notification_title(), title);
		remoteViews.setTextViewText(pr.get_id_notification_text(), message);
		
		remoteViews.setImageViewResource(pr.get_id_notification_collapsed_background_id(), pr.getNotificationCollapsedBackgroundId());
		remoteViews.setImageViewResource(pr.get_id_notification_collapsed_icon_left_id(), pr.getNotificationCollapsedIconLeftId());
		remoteViews.setImageViewResource(pr.get_id_notification_collapsed_icon_right_id(), pr.getNotificationCollapsedIconRightId());
		return remoteViews;
	}
}
