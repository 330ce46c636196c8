package com.obroria.retosnovelas.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.flurry.android.FlurryAgent;
import com.obroria.retosnovelas.Game;
import com.obroria.retosnovelas.R;

/** J32: the main menu schedules the daily-reward and hearts-full alarms; their receiver notifies only while the game is closed. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

	@Test
	public void alarmsScheduledAndPostedWhileClosed() throws Exception {
		Game game = Game.toMainMenu();
		List<ScheduledAlarm> alarms = shadowOf((AlarmManager) game.activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		assertEquals(2, alarms.size());

		Calendar noonTomorrow = Calendar.getInstance();
		noonTomorrow.add(Calendar.DAY_OF_YEAR, 1);
		noonTomorrow.set(Calendar.HOUR_OF_DAY, 12);
		noonTomorrow.set(Calendar.MINUTE, 0);
		noonTomorrow.set(Calendar.SECOND, 0);
		noonTomorrow.set(Calendar.MILLISECOND, 0);
		ScheduledAlarm daily = alarm(alarms, R.string.notification_daily_reward_title, game);
		assertEquals(AlarmManager.RTC_WAKEUP, daily.type);
		assertEquals(noonTomorrow.getTimeInMillis(), daily.triggerAtTime);
		// hearts are full at the first start: the hearts alarm is due at once
		assertEquals(0, alarm(alarms, R.string.notification_hearts_full_title, game).triggerAtTime);

		NotificationManager notifications = (NotificationManager) game.activity.getSystemService(Context.NOTIFICATION_SERVICE);
		daily.operation.send();
		game.idle(200);
		assertEquals("no reminder while the game is open", 0, shadowOf(notifications).size());

		game.controller.pause();
		daily.operation.send();
		game.idle(200);
		Notification shown = shadowOf(notifications).getNotification(0);
		assertEquals(game.activity.getString(R.string.notification_daily_reward_title), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

		// the tap reopens the game, which logs the title
		FlurryAgent.events.clear();
		shown.contentIntent.send();
		Intent opened = shadowOf(game.activity.getApplication()).getNextStartedActivity();
		game.controller.resume().newIntent(opened);
		assertTrue(FlurryAgent.events.stream().anyMatch(e -> e.name.equals("notificacion_abrio_app")
				&& e.params.get("notificacion_titulo").equals(game.activity.getString(R.string.notification_daily_reward_title))));
	}

	private static ScheduledAlarm alarm(List<ScheduledAlarm> alarms, int titleId, Game game) {
		String title = game.activity.getString(titleId);
		for (ScheduledAlarm a : alarms) {
			if (title.equals(shadowOf(a.operation).getSavedIntent().getStringExtra("title"))) return a;
		}
		throw new AssertionError("no alarm " + title);
	}
}
