package com.pelberex.unity;

import android.app.Notification;

import com.pelberex.firebase.cloud.messaging.IDListenerService;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: Robolectric creates the application from the manifest, MainActivity is launched and
 * one notification broadcast, with -Dtitle and -Dmessage, goes to the receiver. Not a test: run it
 * with the README's start command.
 */
public class Example extends AppTestBase {
	@Test
	public void run() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		// The title and message fall back to Hello and Welcome back when the -D options are
		// absent.
		sendNotification(extras(1, System.getProperty("title", "Hello"), System.getProperty("message", "Welcome back")));
		Notification notification = awaitNotification(1);
		System.out.println("notification id: 1");
		System.out.println("channel: " + notification.getChannelId());
		System.out.println("title: " + notification.extras.getString(Notification.EXTRA_TITLE));
		System.out.println("text: " + notification.extras.getString(Notification.EXTRA_TEXT));
		// The stub token is a random UUID, so it differs on every run.
		System.out.println("push token: " + IDListenerService.getToken());
	}
}
