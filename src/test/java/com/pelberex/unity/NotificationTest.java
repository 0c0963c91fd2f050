/*
 * Drives NotificationBroadcastReceiver end to end: each test builds an extras bundle, sends it as
 * the scheduled broadcast and inspects what the shadow NotificationManager holds. Because the
 * receiver posts from its own thread, most tests poll with awaitNotification instead of reading
 * right after the broadcast.
 */
package com.pelberex.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelberex.animasters.resources.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class NotificationTest extends AppTestBase {
	@Test
	public void plainNotification() throws Exception {
		sendNotification(extras(7, "Energy", "Your energy is full"));
		Notification notification = awaitNotification(7);

		// The channel id is the package name, and the channel carries the name and description
		// from resources.
		assertEquals("com.pelberex.animasters", notification.getChannelId());
		NotificationChannel channel = notificationManager.getNotificationChannel("com.pelberex.animasters");
		assertEquals(app.getString(R.string.notification_channel_name), channel.getName());
		assertEquals(app.getString(R.string.notification_channel_description), channel.getDescription());
		assertEquals("Energy", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your energy is full", notification.extras.getString(Notification.EXTRA_TEXT));
		// A plain notification uses the big-text style, so the message also appears as the
		// expanded text.
		assertEquals("Your energy is full", notification.extras.getString(Notification.EXTRA_BIG_TEXT));
		assertEquals(app.getResources().getInteger(R.integer.notification_icon_color), notification.color);
		assertEquals(app.getResources().getInteger(R.integer.notification_lights_color), notification.ledARGB);
		assertEquals(app.getResources().getInteger(R.integer.notification_lights_on), notification.ledOnMS);
		assertEquals(app.getResources().getInteger(R.integer.notification_lights_off), notification.ledOffMS);
		assertEquals(R.drawable.notification_small_icon, notification.getSmallIcon().getResId());
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertNull(notification.sound);
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		// The tap intent carries the notification id; the default of -1 would show it missing.
		assertEquals(7, tap.getIntExtra(NotificationBroadcastReceiver.EXTRAS_ID_NOTIFY, -1));
	}

	@Test
	public void broadcastStaysPendingUntilTheNotificationIsPosted() throws Exception {
		sendNotification(extras(14, "Energy", "Your energy is full"));
		// The receiver is registered at runtime, so it is found among the application's registered
		// receivers.
		BroadcastReceiver receiver = shadowOf((Application) app).getRegisteredReceivers().stream()
				.map(wrapper -> wrapper.broadcastReceiver)
				.filter(registered -> registered instanceof NotificationBroadcastReceiver).findFirst().get();
		// wentAsync means onReceive called goAsync; the pending result's future completes when
		// finish() is called, and the notification is already there then, so finishing follows the
		// post.
		assertTrue(shadowOf(receiver).wentAsync());
		shadowOf(shadowOf(receiver).getOriginalPendingResult()).getFuture().get(10, TimeUnit.SECONDS);
		assertNotNull(shadowOf(notificationManager).getNotification(14));
	}

	@Test
	public void soundFlagGivesTheRawSound() throws Exception {
		Bundle extras = extras(8, "Chest", "A chest is ready");
		extras.putInt(NotificationBroadcastReceiver.EXTRAS_USE_SOUND, 1);
		sendNotification(extras);
		// EXTRAS_USE_SOUND set to 1 selects the raw resource named notification in the app's
		// package.
		assertEquals(Uri.parse("android.resource://com.pelberex.animasters/raw/notification"), awaitNotification(8).sound);
	}

	@Test
	public void pictureFromLocalFile() throws Exception {
		File file = File.createTempFile("picture", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(png());
		}
		Bundle extras = extras(9, "Event", "A new event");
		extras.putString(NotificationBroadcastReceiver.EXTRAS_PICTURE_URL, file.getPath());
		extras.putString(NotificationBroadcastReceiver.EXTRAS_PICTURE_MESSAGE, "Look at the new arena");
		sendNotification(extras);
		assertPictureNotification(awaitNotification(9), "Event", "Look at the new arena");
	}

	@Test
	public void pictureFromHttpOrPlainWhenItFails() throws Exception {
		byte[] png = png();
		// Port 0 lets the system pick a free loopback port, which is read back from the server's
		// address below.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/picture.png", exchange -> {
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		server.start();
		try {
			String address = "http://127.0.0.1:" + server.getAddress().getPort();
			Bundle extras = extras(10, "Sale", "Gems on sale");
			extras.putString(NotificationBroadcastReceiver.EXTRAS_PICTURE_URL, address + "/picture.png");
			// An empty picture message falls back to the main message, so the collapsed text and
			// summary read Gems on sale.
			extras.putString(NotificationBroadcastReceiver.EXTRAS_PICTURE_MESSAGE, "");
			sendNotification(extras);
			assertPictureNotification(awaitNotification(10), "Sale", "Gems on sale");

			extras = extras(11, "Sale", "Gems on sale");
			// No context matches /missing.png, so the server answers 404; BitmapLoader logs it and
			// gives null, and the receiver is expected to post a plain big-text notification
			// without custom views.
			extras.putString(NotificationBroadcastReceiver.EXTRAS_PICTURE_URL, address + "/missing.png");
			sendNotification(extras);
			Notification plain = awaitNotification(11);
			assertNull(plain.contentView);
			assertEquals("Gems on sale", plain.extras.getString(Notification.EXTRA_BIG_TEXT));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void expiryCancelsTheNotification() throws Exception {
		sendNotification(extras(12, "Quest", "A quest ends soon"));
		awaitNotification(12);
		Bundle extras = new Bundle();
		extras.putInt(NotificationBroadcastReceiver.EXTRAS_ID_NOTIFY, 12);
		extras.putBoolean(NotificationBroadcastReceiver.EXTRAS_EXPIRES, true);
		sendNotification(extras);
		// Checked with no polling, so the cancel is expected to be done by the time
		// sendNotification returns.
		assertNull(shadowOf(notificationManager).getNotification(12));
	}

	@Test
	public void nothingToShowPostsNothing() {
		sendNotification(extras(13, null, null));
		// With neither title nor message nothing is posted, and the count is checked at once.
		assertEquals(0, shadowOf(notificationManager).size());
	}

	private void assertPictureNotification(Notification notification, String title, String text) {
		assertEquals(R.layout.notification_collapsed, notification.contentView.getLayoutId());
		// apply inflates the RemoteViews into a real view tree, with a FrameLayout as parent, so
		// the texts can be read.
		View collapsed = notification.contentView.apply(app, new FrameLayout(app));
		assertEquals(title, ((TextView) collapsed.findViewById(R.id.notification_title)).getText().toString());
		assertEquals(text, ((TextView) collapsed.findViewById(R.id.notification_text)).getText().toString());
		assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
		// The summary under the expanded picture repeats the text shown in the collapsed view.
		assertEquals(text, notification.extras.getString(Notification.EXTRA_SUMMARY_TEXT));
	}

	private static byte[] png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// An 8 by 8 ARGB bitmap encoded as PNG; PNG is lossless, so the quality of 100 is ignored.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
