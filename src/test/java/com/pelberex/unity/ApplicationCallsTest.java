/*
 * Checks PelbeRexApplication's static helpers against a Robolectric-built MainActivity and the
 * application from the manifest: which intent and activity class it reports, how it maps a volume
 * fraction onto the music stream, and that messages, forced crashes and referrer broadcasts reach
 * their targets. Some tests clear UnityPlayer.currentActivity or the cached class mid-test to
 * reach the fallbacks.
 */
package com.pelberex.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class ApplicationCallsTest extends AppTestBase {
	private ActivityController<MainActivity> launch(String data) {
		// setup() drives the new activity through create, start and resume with the given deep
		// link as its data.
		return Robolectric.buildActivity(MainActivity.class, launchIntent(data)).setup();
	}

	private Intent launchIntent(String data) {
		return new Intent(app, MainActivity.class).setData(Uri.parse(data));
	}

	@Test
	public void lastIntentFollowsTheNewestLaunch() {
		ActivityController<MainActivity> controller = launch("animasters://first");
		// newIntent delivers a second deep link to the running activity; the expected result is
		// the newer one, not the launch intent.
		controller.newIntent(launchIntent("animasters://second"));
		assertEquals("animasters://second", PelbeRexApplication.getLastIntent().getDataString());
		assertEquals("animasters://second", PelbeRexApplication.getLastIntentDataString());
		UnityPlayer.currentActivity = null;
		// With no current activity the data string is expected to be null.
		assertNull(PelbeRexApplication.getLastIntentDataString());
	}

	@Test
	public void musicVolumeIsAScaledFractionOfTheMusicStream() {
		PelbeRexApplication application = (PelbeRexApplication) app;
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		application.setMusicVolume(0.5f);
		// The fraction is truncated to a whole step: with a maximum of 15, 0.5 sets step 7, and
		// getMusicVolume reports 7/15, about 0.467, not 0.5.
		assertEquals((int) (max * 0.5f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals((float) (int) (max * 0.5f) / max, application.getMusicVolume(), 0f);
	}

	@Test
	public void activityClassIsSavedAndRestored() throws Exception {
		launch("animasters://start");
		assertSame(MainActivity.class, PelbeRexApplication.getActivityClass());
		UnityPlayer.currentActivity = null;
		// Clearing the cached class shows it is restored from the ACTIVITY_CLASS_NAME preferences;
		// with those also cleared, through commit() so the clear is done before the read,
		// UnityPlayerActivity is the default.
		setStatic(PelbeRexApplication.class, "_activityClass");
		assertSame(MainActivity.class, PelbeRexApplication.getActivityClass());
		setStatic(PelbeRexApplication.class, "_activityClass");
		app.getSharedPreferences("ACTIVITY_CLASS_NAME", Context.MODE_PRIVATE).edit().clear().commit();
		assertSame(UnityPlayerActivity.class, PelbeRexApplication.getActivityClass());
	}

	@Test
	public void packageFacts() {
		assertEquals("com.pelberex.animasters", PelbeRexApplication.getBundleName());
		assertEquals("1.0", PelbeRexApplication.getBundleVersion());
		assertEquals(MainActivity.class.getName(), PelbeRexApplication.getLaunchIntent().getComponent().getClassName());
		assertSame(app, PelbeRexApplication.tryGetApplicationContext());
		assertSame(launch("animasters://start").get().getApplicationContext(), PelbeRexApplication.tryGetApplicationContext());
	}

	@Test
	public void messageReachesTheEngine() {
		PelbeRexApplication.SendMessageToUnityObject("Game", "OnPush", "{\"id\":7}");
		assertTrue(ShadowLog.getLogsForTag("Unity").stream()
				.anyMatch(log -> log.msg.equals("UnitySendMessage Game.OnPush({\"id\":7})")));
	}

	@Test
	public void forcedCrashThrowsOnTheUiThread() {
		launch("animasters://start");
		// Robolectric runs the test on the main thread, so a throw made on the UI thread reaches
		// assertThrows directly.
		RuntimeException crash = assertThrows(RuntimeException.class, PelbeRexApplication::ForceCrashException);
		assertEquals("ForceCrash", crash.getMessage());
	}

	@Test
	public void installReferrerIsKept() {
		// An implicit broadcast: idling the main looper runs the registered InstallReceiver, whose
		// TAG and key name the preferences read below.
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=store"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("utm_source=store",
				app.getSharedPreferences("InstallReceiver", Context.MODE_PRIVATE).getString("referrer", null));
	}
}
