/*
 * Checks what the manifest's PelbeRexApplication leaves behind at start: ProvidedResources filled
 * from the app's resources, a logged push token, and the guards that ProvidedResources keeps
 * around its single instance.
 */
package com.pelberex.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.pelberex.animasters.resources.R;
import com.pelberex.resources.ProvidedResources;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends AppTestBase {
	@Test
	public void applicationFromManifestReadsResourcesAndToken() {
		assertTrue(app instanceof PelbeRexApplication);
		ProvidedResources resources = ProvidedResources.getInstance();
		assertEquals("com.pelberex.animasters", resources.getBundleName());
		assertEquals(R.drawable.notification_small_icon, resources.getNotificationSmallIconId());
		assertEquals(R.id.notification_text, resources.get_id_notification_text());
		assertEquals(app.getString(R.string.notification_channel_name), resources.get_notification_channel_name());
		assertEquals(app.getResources().getInteger(R.integer.notification_lights_on), resources.getNotificationLightsOn());
		// The token is logged at debug level; 36 characters of hex digits and dashes fit the UUID
		// string that FirebaseInstanceId gives.
		assertTrue(ShadowLog.getLogsForTag("PelbeRexApplication").stream()
				.anyMatch(log -> log.type == Log.DEBUG && log.msg.matches("Push token:[-0-9a-f]{36}")));
	}

	@Test
	public void providedResourcesRefuseSecondInitializeAndEarlyGetInstance() throws Exception {
		// Initialize already ran when the application started, so a second call throws; with the
		// instance cleared, getInstance throws instead of giving null.
		assertThrows(IllegalStateException.class, () -> ProvidedResources.Initialize(app));
		setStatic(ProvidedResources.class, "_instance");
		assertThrows(IllegalStateException.class, ProvidedResources::getInstance);
	}
}
