package com.obroria.retosnovelas.xp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.obroria.retosnovelas.Game;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.coins.CoinsManager;
import com.obroria.retosnovelas.facebook.UserScore;
import com.obroria.retosnovelas.game.pool.PoolGameSummaryViewController;
import com.obroria.retosnovelas.game.pool.PoolGameViewController;
import com.obroria.retosnovelas.midlayer.options.LeaderboardButton;
import com.obroria.retosnovelas.tutorial.TutorialViewController;
import com.obroria.retosnovelas.xp.award.XPAwardViewController;

import standin.server.StandInServer;

/** XP from the summaries, levels, the level-up award and the Play Games leaderboard (J28, J29). */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the Graph stand-in is HTTPS, which the JDK's TLS serves only without Conscrypt
public class XPTest {
	private static final String PLAYER = "Jugadora XP"; // this test's own Play Games player
	private static final String ME = "100001", FRIEND = "100002"; // the Facebook stand-in's player and a friend
	private Game game;

	@Before
	public void framesAtTheirTime() {
		// frames come at their time on the looper's clock: the endless sparkles do not hold the looper
		ShadowChoreographer.setPaused(true);
		System.setProperty("games.player.name", PLAYER);
	}

	@After
	public void defaultPlayer() {
		System.clearProperty("games.player.name");
	}

	@Test
	public void enoughCoinsInAPoolGameRaiseTheLevelShowTheAwardAndTheLeaderboardShowsTheLevel() throws Exception {
		game = Game.toMainMenuWithFacebook();
		// a Facebook friend is at level 2.5
		StandInServer.addFacebookUser(FRIEND, "Ana Ruiz", "");
		postScoreAs(FRIEND, 2500);
		game.waitFor(() -> game.popup() instanceof TutorialViewController, 5000);
		game.activity.onBackPressed();
		game.idle(3000);
		// the options' Leaderboard button opens Play Games' leaderboard
		tapLeaderboardOption();
		ShadowActivity.IntentForResult leaderboard = shadowOf(game.activity).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES", leaderboard.intent.getAction());
		assertEquals(10, leaderboard.requestCode);

		// a player at level 1.9 (10 points short of level 2) wins 10 coins in a pool game
		game.activity.getSharedPreferences("experience", 0).edit().putFloat("xpLevel", 1.9f).commit();
		game.click(R.id.main_menu_play);
		game.waitFor(() -> game.content() instanceof PoolGameViewController, 5000);
		game.playUntil(() -> game.content() instanceof PoolGameSummaryViewController && game.content().isFadedIn);
		assertEquals(2f, new XPAnalyzer(game.activity).getCurrentXPLevel(), 0.0001f);
		game.waitFor(() -> Integer.valueOf(2000).equals(StandInServer.facebookScores().get(ME)), 5000);
		// the friend's marker is on the bar
		List<?> markers = ReflectionHelpers.getField(game.activity.findViewById(R.id.xpbar_friendsinfo), "friendMarkerViews");
		assertEquals(1, markers.size());
		assertEquals("Ana R.", ReflectionHelpers.<UserScore>getField(markers.get(0), "userScore").name);

		// the XP bar moves on as it is drawn; at level 2 the award shows, with its share button
		for (int t = 0; !(game.popup() instanceof XPAwardViewController && game.popup().isFadedIn); t++) {
			assertTrue("the level-up award shows", t < 200);
			drawXPBar();
			game.idle(100);
		}
		assertEquals("2", ((TextView) game.activity.findViewById(R.id.xpaward_level_text)).getText().toString());
		assertTrue(FlurryAgent.events.stream().anyMatch(e -> e.name.equals("level_up") && "2".equals(e.params.get("nivel"))));
		// sharing it on Facebook pays the share coins, and the award closes by itself
		int coins = CoinsManager.getInstance().getNumCoins();
		game.click(R.id.xpaward_share_button);
		game.waitFor(() -> !(game.popup() instanceof XPAwardViewController), 10000);
		assertEquals(coins + 250, CoinsManager.getInstance().getNumCoins());
		assertTrue(StandInServer.feedPosts().get(0).get("description").contains(" 2 "));

		// the bar ends its scroll, then the leaderboard shows this week's top scores: the level submitted
		View more = game.activity.findViewById(R.id.leaderboard_more_button);
		for (int t = 0; !more.isEnabled(); t++) {
			assertTrue("the leaderboard shows", t < 200);
			drawXPBar();
			game.idle(100);
		}
		String[] rows = { text(R.id.leaderboard_score_1), text(R.id.leaderboard_score_2), text(R.id.leaderboard_score_3) };
		assertTrue(String.join(", ", rows), java.util.Arrays.asList(rows).contains("2 - " + PLAYER));
		assertTrue(more.performClick());
		assertEquals(10, shadowOf(game.activity).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void levelsTakePointsPerLevelGrowingByTheDeltaUpToTheCap() throws Exception {
		game = Game.toMainMenu();
		XPAnalyzerHelper helper = new XPAnalyzerHelper(game.activity);
		// params: level 1 takes 100 points, each next level 50 more, at most 1000
		assertEquals(1.5f, helper.addXPPoints(1f, 50), 0.0001f);
		assertEquals(2f, helper.addXPPoints(1f, 100), 0.0001f);
		assertEquals(3f, helper.addXPPoints(1f, 250), 0.0001f);
		assertEquals(2.5f, helper.addXPPoints(1.5f, 125), 0.0001f);
		assertEquals(3.2f, helper.addXPPoints(1f, 290), 0.0001f);
		// level 19 takes 100 + 18 * 50 = 1000 points, level 25 takes the cap of 1000
		assertEquals(19.5f, helper.addXPPoints(19f, 500), 0.0001f);
		assertEquals(25.5f, helper.addXPPoints(25f, 500), 0.0001f);
		assertEquals(27f, helper.addXPPoints(25f, 2000), 0.0001f);

		// the level saved only rises from a remote one
		XPAnalyzer analyzer = new XPAnalyzer(game.activity);
		analyzer.restoreXPLevelFromRemote(4f);
		analyzer.restoreXPLevelFromRemote(3f);
		assertEquals(4f, analyzer.getCurrentXPLevel(), 0f);
		assertEquals(4.5f, analyzer.addXPPoints(125), 0.0001f);
		assertEquals(4.5f, game.activity.getSharedPreferences("experience", 0).getFloat("xpLevel", 0), 0.0001f);
	}

	/** Posts a score to the Graph stand-in as that user would from their game. */
	private static void postScoreAs(String user, int score) throws Exception {
		HttpURLConnection post = (HttpURLConnection) new URL("https://graph.facebook.com/me/scores").openConnection();
		post.setRequestMethod("POST");
		post.setDoOutput(true);
		post.getOutputStream().write(("score=" + score + "&access_token=token-" + user).getBytes(StandardCharsets.UTF_8));
		assertEquals(200, post.getResponseCode());
	}

	private String text(int id) {
		return ((TextView) game.activity.findViewById(id)).getText().toString();
	}

	/** Draws the XP bar as the screen would: it scrolls and flashes the level card in its drawing. */
	private void drawXPBar() {
		View bar = game.activity.findViewById(R.id.xpbar_scrollview);
		if (bar != null && bar.getWidth() > 0) {
			bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
		}
	}

	private void tapLeaderboardOption() {
		ViewGroup items = (ViewGroup) game.activity.findViewById(R.id.options_menu_items);
		View button = null;
		for (int i = 0; i < items.getChildCount(); i++) {
			button = items.getChildAt(i) instanceof LeaderboardButton ? items.getChildAt(i) : button;
		}
		game.click(R.id.options_menu_seal);
		game.waitFor(button::isEnabled, 5000);
		assertTrue(button.performClick());
		game.idle(500);
		game.click(R.id.options_menu_seal);
	}
}
