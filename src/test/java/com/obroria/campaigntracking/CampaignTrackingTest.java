/*
 * Checks that an install-referrer broadcast received while StandInServer is stopped is kept in the
 * "campaign_tracking" preferences with has_sent_data stored as false. That data is then posted
 * once at the next start to the main menu, and the returned id is saved as install_id. A later
 * launch must not post it again. The order matters: the server is stopped before the broadcast so
 * the first post fails, and Game.toMainMenu starts it again.
 */
package com.obroria.campaigntracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.obroria.retosnovelas.Game;

import standin.server.StandInServer;

/** J35: the install referrer is kept, posted over HTTPS at the next start until it succeeds, then never again. */
@RunWith(ApacheHttpsRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CampaignTrackingTest {

	@Test
	public void referrerPostedAtNextStartAndIdSaved() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = app.getSharedPreferences("campaign_tracking", Context.MODE_PRIVATE);
		// The list is reached statically through the class, so it is emptied first; the count
		// below then sees only this broadcast.
		com.google.android.gms.analytics.CampaignTrackingReceiver.receivedIntents.clear();

		// the referrer arrives while the tracking server cannot be reached
		StandInServer.stop();
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
				.putExtra("referrer", "utm_source=tienda&utm_campaign=prueba"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, com.google.android.gms.analytics.CampaignTrackingReceiver.receivedIntents.size());
		// Polls up to 200 times at 50 ms, about 10 s, while the flag reads true. A missing flag
		// ends the wait at once, but the next assertion defaults to true, so it passes only when
		// the flag is stored as false.
		for (int i = 0; i < 200 && prefs.getBoolean("has_sent_data", false); i++) Thread.sleep(50);
		assertFalse("left for a retry", prefs.getBoolean("has_sent_data", true));
		// The stored payload puts packageName and packageVersion before the raw referrer string.
		String data = "packageName=com.obroria.retosnovelas&packageVersion=1.7.3&utm_source=tienda&utm_campaign=prueba";
		assertEquals(data, prefs.getString("data", ""));

		Game game = Game.toMainMenu(); // the server is up again
		game.waitFor(() -> !prefs.getString("install_id", "").isEmpty(), 10000);
		List<Map<String, Object>> sent = StandInServer.installations();
		assertEquals(1, sent.size());
		assertEquals(data, sent.get(0).get("data"));
		assertEquals(sent.get(0).get("id"), prefs.getString("install_id", ""));

		// A second launch on the same preferences gives the sender a chance to post again, so the
		// count of one proves the saved state stops it.
		Game.launch().idle(1000);
		assertEquals("sent once only", 1, StandInServer.installations().size());
	}
}
