/*
 * The test launches to the main menu and waits until the activity's registrar has an ID and
 * StandInServer has recorded a push_registration request carrying that ID. It then pushes a
 * display_notification message to that ID and checks that exactly one notification is posted, with
 * its title and text taken from push_title and push_body.
 */
package com.obroria.retosnovelas.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.obroria.retosnovelas.Game;

import standin.server.StandInServer;

/** J33: the game registers for push at load and shows a display_notification push. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {

	@Test
	public void registersAndShowsDisplayNotification() throws Exception {
		Game game = Game.toMainMenu();
		// The ID and the server request arrive separately, so the test waits for both before
		// comparing them.
		game.waitFor(() -> !game.activity.gcmRegistrer.getRegistrationID().isEmpty()
				&& StandInServer.versusRequests().stream().anyMatch(r -> "push_registration".equals(r.get("service"))), 10000);
		String id = game.activity.gcmRegistrer.getRegistrationID();
		Map<String, Object> registration = StandInServer.versusRequests().stream()
				.filter(r -> "push_registration".equals(r.get("service"))).findFirst().get();
		assertEquals(id, registration.get("registration_id"));

		StandInServer.sendPush(id, Map.of("message", "display_notification", "push_title", "Nuevo reto", "push_body", "Te esperan preguntas nuevas"));
		ShadowNotificationManager notifications = shadowOf((NotificationManager) game.activity.getSystemService(Context.NOTIFICATION_SERVICE));
		// The push is handled asynchronously, so the test waits for the notification count rather
		// than reading it at once.
		game.waitFor(() -> notifications.size() == 1, 10000);
		Notification shown = notifications.getNotification(0);
		assertEquals("Nuevo reto", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Te esperan preguntas nuevas", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
