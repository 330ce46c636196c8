package com.obroria.retosnovelas.achievements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowChoreographer;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.games.Games;
import com.obroria.retosnovelas.Game;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.albums.Album;
import com.obroria.retosnovelas.albums.questionpack.QuestionPack;
import com.obroria.retosnovelas.coins.CoinsManager;
import com.obroria.retosnovelas.game.pool.PoolGameSummaryViewController;
import com.obroria.retosnovelas.game.pool.PoolGameViewController;
import com.obroria.retosnovelas.midlayer.options.AchievementsButton;
import com.obroria.retosnovelas.tutorial.TutorialViewController;

import standin.server.StandInServer;

/** Achievements: game counters unlock them, the achievements screen shows them (J26, J27). */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the Graph stand-in is HTTPS, which the JDK's TLS serves only without Conscrypt
public class AchievementsTest {
	private Game game;

	@Before
	public void framesAtTheirTime() {
		// frames come at their time on the looper's clock: the endless sparkles do not hold the looper
		ShadowChoreographer.setPaused(true);
	}

	@Test
	public void aRightAnswerInAPoolGameUnlocksTheAchievementThatTheAchievementsScreenShowsUnlocked() throws Exception {
		game = Game.toMainMenuWithFacebook();
		// the player has answered 24 questions right in earlier games
		SharedPreferences achievements = game.activity.getSharedPreferences("achievements", Context.MODE_PRIVATE);
		achievements.edit().putInt("NUM_ANSWERS_RIGHT_ACUM", 24).commit();
		game.waitFor(() -> game.popup() instanceof TutorialViewController, 5000);
		game.click(R.id.main_menu_play);
		game.waitFor(() -> game.content() instanceof PoolGameViewController, 5000);
		// at time's up the 25th right answer unlocks "25 right answers": saved, logged, sent to Play Games
		game.playUntil(() -> game.popup() instanceof AchievementsViewController && game.popup().isFadedIn);
		Achievement unlocked = achievement("acum_right_25");
		assertTrue(achievements.getLong("unlocked_acum_right_25", -1) > 0);
		assertTrue(FlurryAgent.events.stream().anyMatch(e -> e.name.equals("medalla_obtenida") && unlocked.title.equals(e.params.get("medalla_titulo"))));
		assertTrue(Games.Achievements.unlockedIds.contains("YOUR_PLAY_GAMES_ACHIEVEMENT_ID_0_00"));
		assertFalse(achievement("acum_right_100").hasAchievementBeenUnlocked());

		// it heads the list and opens by itself, its Share button enabled
		ExpandableListView list = (ExpandableListView) game.activity.findViewById(R.id.achievements_listview);
		game.waitFor(() -> list.isGroupExpanded(0), 5000);
		game.idle(1000);
		assertEquals(unlocked.title, text(list.getChildAt(0), R.id.achievement_header_title));
		assertEquals(unlocked.description, text(list.getChildAt(1), R.id.achievement_details_description));
		assertTrue(list.getChildAt(1).findViewById(R.id.achievement_details_sharebutton).isEnabled());
		assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.achievement_details_medal).getVisibility());

		// sharing it on Facebook pays the share coins once: the row then shows the medal
		int coins = CoinsManager.getInstance().getNumCoins();
		assertTrue(list.getChildAt(1).findViewById(R.id.achievement_details_sharebutton).performClick());
		game.waitFor(() -> achievements.getBoolean("shared_acum_right_25", false), 10000);
		game.idle(1000);
		assertEquals(coins + 250, CoinsManager.getInstance().getNumCoins());
		assertTrue(StandInServer.feedPosts().get(0).get("description").contains(unlocked.title));
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.achievement_details_medal).getVisibility());
		assertFalse(list.getChildAt(1).findViewById(R.id.achievement_details_sharebutton).isEnabled());

		// a tap on the next one, still locked, opens it instead: its Share button is disabled
		assertEquals(achievement("acum_right_100").title, text(list.getChildAt(2), R.id.achievement_header_title));
		list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
		game.idle(1000);
		assertTrue(list.isGroupExpanded(1) && !list.isGroupExpanded(0));
		assertEquals(achievement("acum_right_100").description, text(list.getChildAt(2), R.id.achievement_details_description));
		assertFalse(list.getChildAt(2).findViewById(R.id.achievement_details_sharebutton).isEnabled());

		// closing it goes on to the game's summary
		game.click(R.id.achievements_close_button);
		game.waitFor(() -> game.content() instanceof PoolGameSummaryViewController, 10000);
	}

	@Test
	public void theAlbumAchievementUnlocksWhenEveryPackOfTheAlbumHasItsThreeStars() throws Exception {
		game = Game.toMainMenu();
		game.waitFor(() -> game.popup() instanceof TutorialViewController, 5000);
		game.activity.onBackPressed();
		game.idle(3000);
		Album album = game.activity.novelasContent.albums[0];
		String id = "album_" + album.albumID + "_" + album.getMaxStars();
		for (QuestionPack pack : album.questionPacks) {
			pack.unlock(game.activity);
			pack.saveStars(game.activity, 3);
		}
		QuestionPack last = album.questionPacks.get(album.questionPacks.size() - 1);
		last.saveStars(game.activity, 2);

		// one star short: the options' Achievements button shows it locked, nothing new to open
		openAchievementsFromTheOptions();
		assertFalse(achievement(id).hasAchievementBeenUnlocked());
		assertFalse(((ExpandableListView) game.activity.findViewById(R.id.achievements_listview)).isGroupExpanded(0));
		game.click(R.id.achievements_close_button);
		assertNull(game.popup());

		// the last star unlocks it: it heads the list, opened
		last.saveStars(game.activity, 3);
		openAchievementsFromTheOptions();
		assertTrue(achievement(id).hasAchievementBeenUnlocked());
		ExpandableListView list = (ExpandableListView) game.activity.findViewById(R.id.achievements_listview);
		game.waitFor(() -> list.isGroupExpanded(0), 5000);
		assertEquals(album.achievementTitle, text(list.getChildAt(0), R.id.achievement_header_title));
		assertTrue(list.getChildAt(1).findViewById(R.id.achievement_details_sharebutton).isEnabled());
	}

	private Achievement achievement(String id) {
		for (Achievement achievement : AchievementsManager.getInstance().achievements) {
			if (achievement.id.equals(id)) {
				return achievement;
			}
		}
		throw new AssertionError("no achievement " + id);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private void openAchievementsFromTheOptions() {
		ViewGroup items = (ViewGroup) game.activity.findViewById(R.id.options_menu_items);
		View button = null;
		for (int i = 0; i < items.getChildCount(); i++) {
			button = items.getChildAt(i) instanceof AchievementsButton ? items.getChildAt(i) : button;
		}
		// the ribbon stays open behind the achievements screen
		if (!button.isEnabled()) {
			game.click(R.id.options_menu_seal);
		}
		game.waitFor(button::isEnabled, 5000);
		assertTrue(button.performClick());
		game.waitFor(() -> game.popup() instanceof AchievementsViewController && game.popup().isFadedIn, 5000);
		game.idle(2000);
	}
}
