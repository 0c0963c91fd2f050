package com.pelberex.unity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.pelberex.resources.ProvidedResources;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs under Robolectric with PelbeRexApplication created from the manifest, and clears the static
 * state that outlives one test in the sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected final Context app = RuntimeEnvironment.getApplication();
	protected final NotificationManager notificationManager =
			(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@After
	public void clearStatics() throws Exception {
		// ProvidedResources refuses a second Initialize, so the instance must be cleared before
		// the next test's application starts.
		setStatic(ProvidedResources.class, "_instance");
		// Otherwise a class saved in one test would answer getActivityClass in the next.
		setStatic(PelbeRexApplication.class, "_activityClass");
		UnityPlayer.currentActivity = null;
	}

	protected static void setStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		// A null receiver sets a static field. An instance field here would throw.
		field.set(null, null);
	}

	/** Sends a broadcast to the manifest's NotificationBroadcastReceiver, as a scheduled one. */
	protected void sendNotification(Bundle extras) {
		app.sendBroadcast(new Intent(app, NotificationBroadcastReceiver.class).putExtras(extras));
		// Idling the main looper runs onReceive before this returns. The receiver's own thread may
		// still be working after that.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits, at most ten seconds, for the receiver's own thread to post notification id. */
	protected Notification awaitNotification(int id) throws InterruptedException {
		// 200 polls of 50 ms give the ten-second limit.
		for (int i = 0; i < 200 && shadowOf(notificationManager).getNotification(id) == null; i++)
			Thread.sleep(50);
		Notification notification = shadowOf(notificationManager).getNotification(id);
		assertNotNull("notification " + id, notification);
		return notification;
	}

	protected static Bundle extras(int id, String title, String message) {
		Bundle extras = new Bundle();
		extras.putInt(NotificationBroadcastReceiver.EXTRAS_ID_NOTIFY, id);
		extras.putString(NotificationBroadcastReceiver.EXTRAS_TITLE, title);
		extras.putString(NotificationBroadcastReceiver.EXTRAS_MESSAGE, message);
		return extras;
	}
}
