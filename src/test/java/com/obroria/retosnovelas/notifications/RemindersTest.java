/*
 * Reads the alarms the main menu schedules through Robolectric's shadow AlarmManager, telling them
 * apart by the "title" extra saved in each PendingIntent. Firing an alarm's PendingIntent while
 * the activity is resumed must post nothing; after pause it posts the titled notification, and its
 * tap reopens the activity, which logs an event naming the title. The weekly test moves the
 * default time zone so that the current moment is Monday 10:00, and realZone restores the zone
 * after each test.
 */
package com.obroria.retosnovelas.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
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
import com.obroria.retosnovelas.albums.AlbumsPlayer;

/** J32: the main menu schedules the daily-reward, hearts-full and weekly-offer alarms; their receiver notifies only while the game is closed. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

	@Test
	public void alarmsScheduledAndPostedWhileClosed() throws Exception {
		Game game = Game.toMainMenu();
		List<ScheduledAlarm> alarms = shadowOf((AlarmManager) game.activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		// Two single alarms (daily reward and hearts full) plus four weekly-offer alarms, one for
		// each of the next four Mondays.
		assertEquals(2 + 4, alarms.size());

		ScheduledAlarm daily = alarm(alarms, R.string.notification_daily_reward_title, game);
		assertEquals(AlarmManager.RTC_WAKEUP, daily.type);
		// The daily reward is due at 12:00 local time tomorrow.
		assertEquals(localTime(1, 12), daily.triggerAtTime);
		// hearts are full at the first start: the hearts alarm is due at once
		assertEquals(0, alarm(alarms, R.string.notification_hearts_full_title, game).triggerAtTime);

		NotificationManager notifications = (NotificationManager) game.activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// send() delivers the alarm's broadcast, and the idle lets the receiver run.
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
		// The started intent is handed to the resumed activity as a new intent, the way a tap on a
		// notification reaches an activity that is already running.
		game.controller.resume().newIntent(opened);
		assertTrue(FlurryAgent.events.stream().anyMatch(e -> e.name.equals("notificacion_abrio_app")
				&& e.params.get("notificacion_titulo").equals(game.activity.getString(R.string.notification_daily_reward_title))));
	}

	@After
	public void realZone() {
		TimeZone.setDefault(null);
	}

	@Test
	public void weeklyOfferOnMondaysAt8PmUnlessAnAlbumWasViewedThatDay() throws Exception {
		// a zone in which this moment is 10:00 on a Monday, so that the Monday rules run on any day
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// DAY_OF_WEEK runs Sunday=1 to Saturday=7, so (d+5)%7 maps Monday to 0 and Sunday to 6.
		// For Wednesday 14:30 UTC this gives 2 days and 14.5 h since Monday 00:00 UTC.
		long sinceMonday = ((utc.get(Calendar.DAY_OF_WEEK) + 5) % 7) * DAY + utc.get(Calendar.HOUR_OF_DAY) * HOUR + utc.get(Calendar.MINUTE) * 60000L;
		// An offset of 10 h minus that span makes the local clock read Monday 10:00 (seconds
		// aside).
		TimeZone.setDefault(new SimpleTimeZone((int) (10 * HOUR - sinceMonday), "Monday"));
		long tonight = localTime(0, 20);

		Game game = AlbumsPlayer.toMainMenu();
		AlarmManager alarmManager = (AlarmManager) game.activity.getSystemService(Context.ALARM_SERVICE);
		List<Long> times = weeklyOfferTimes(alarmManager, game);
		// Relative to 20:00 tonight, the four alarms fall 0, 1, 2 and 3 weeks on.
		assertEquals(List.of(0L, WEEK, 2 * WEEK, 3 * WEEK), times.stream().map(t -> t - tonight).toList());

		// tonight's reminder, with the game closed
		game.controller.pause();
		weeklyOffer(alarmManager, game).get(0).operation.send();
		game.idle(200);
		NotificationManager notifications = (NotificationManager) game.activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(game.activity.getString(R.string.notification_weekly_offer_title),
				shadowOf(notifications).getNotification(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

		// an album viewed on the Monday moves that day's reminder a week on
		game.controller.resume();
		AlbumsPlayer.openAlbums(game);
		// Because the list is sorted, its first entry is now next Monday's alarm.
		assertEquals(tonight + WEEK, (long) weeklyOfferTimes(alarmManager, game).get(0));
	}

	private static final long HOUR = 3600000L, DAY = 24 * HOUR, WEEK = 7 * DAY;

	/** The hour on the local clock, days after today. */
	private static long localTime(int days, int hour) {
		// Calendar.getInstance uses the default zone, so after setDefault this follows the Monday
		// zone.
		Calendar time = Calendar.getInstance();
		time.add(Calendar.DAY_OF_YEAR, days);
		time.set(Calendar.HOUR_OF_DAY, hour);
		time.set(Calendar.MINUTE, 0);
		time.set(Calendar.SECOND, 0);
		time.set(Calendar.MILLISECOND, 0);
		return time.getTimeInMillis();
	}

	private static List<ScheduledAlarm> weeklyOffer(AlarmManager alarmManager, Game game) {
		String title = game.activity.getString(R.string.notification_weekly_offer_title);
		return shadowOf(alarmManager).getScheduledAlarms().stream()
				.filter(a -> title.equals(shadowOf(a.operation).getSavedIntent().getStringExtra("title")))
				.sorted(Comparator.comparingLong(a -> a.triggerAtTime)).toList();
	}

	private static List<Long> weeklyOfferTimes(AlarmManager alarmManager, Game game) {
		return weeklyOffer(alarmManager, game).stream().map(a -> a.triggerAtTime).toList();
	}

	private static ScheduledAlarm alarm(List<ScheduledAlarm> alarms, int titleId, Game game) {
		String title = game.activity.getString(titleId);
		for (ScheduledAlarm a : alarms) {
			if (title.equals(shadowOf(a.operation).getSavedIntent().getStringExtra("title"))) return a;
		}
		throw new AssertionError("no alarm " + title);
	}
}
