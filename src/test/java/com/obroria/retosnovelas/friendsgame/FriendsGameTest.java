package com.obroria.retosnovelas.friendsgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.Normalizer;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.obroria.retosnovelas.Game;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.coins.CoinsManager;
import com.obroria.retosnovelas.coins.CoinsOfferViewController;
import com.obroria.retosnovelas.data.content.NovelasContent;
import com.obroria.retosnovelas.friendsgame.views.FriendsGameFriendsView;
import com.obroria.retosnovelas.mainmenu.MainMenuViewController;
import com.obroria.retosnovelas.tutorial.TutorialViewController;
import com.obroria.retosnovelas.xp.XPAnalyzer;

import standin.server.StandInServer;

/** Friends game from the main menu's Play with friends: tiles, answers, reward and summary */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the Graph stand-in is HTTPS, which the JDK's TLS serves only without Conscrypt
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FriendsGameTest {
	private static final String ME = "100001"; // the Facebook stand-in's player

	@Test
	public void buyATileMissOnceThenGuessForTheRewardAndTheSummary() throws Exception {
		Game game = toFriendsGame(() -> {});

		// the tile open from the start stays covered while the tile-bought tutorial is due; two taps on it buy nothing
		int coins = CoinsManager.getInstance().getNumCoins();
		FriendsGame.Tile[][] tiles = ReflectionHelpers.getField(game.activity.findViewById(R.id.friends_game_tiles_view), "tiles");
		FriendsGame.Tile open = Arrays.stream(tiles).flatMap(Arrays::stream).filter(tile -> !tile.isBlocked()).findFirst().get();
		tapTile(game, open.x, open.y);
		tapTile(game, open.x, open.y);
		assertEquals(coins, CoinsManager.getInstance().getNumCoins());

		// the first tap on a covered corner tile shows its price, the second buys it
		tapTile(game, 0, 0);
		assertEquals(coins, CoinsManager.getInstance().getNumCoins());
		tapTile(game, 0, 0);
		assertEquals(coins - game.activity.novelasParams.friendsGameTileCost, CoinsManager.getInstance().getNumCoins());
		game.waitFor(() -> StandInServer.openedTiles(ME).contains("0_0"), 30000);
		game.closeTutorials();

		// a wrong answer locks the answer button for the cooldown
		View answerButton = game.activity.findViewById(R.id.friends_game_answer_button);
		assertTrue(answerButton.isEnabled());
		answer(game, "otra novela");
		assertFalse(answerButton.isEnabled());
		assertTrue(StandInServer.finishedFriendsGame().isEmpty());
		// as if the cooldown had passed since the miss
		SharedPreferences tries = game.activity.getSharedPreferences("friends_game_answer", 0);
		tries.edit().putLong("last_try_time", tries.getLong("last_try_time", 0) - game.activity.novelasParams.friendsGameCooldownSeconds * 1000L).commit();
		game.idle(2000);
		assertTrue(answerButton.isEnabled());

		// the right answer, typed in capitals without accents or spaces, pays the reward for every tile
		NovelasContent content = (NovelasContent) game.activity.content;
		String title = content.albums[(StandInServer.friendsGameEntryId() - 1) % content.albums.length].title;
		coins = CoinsManager.getInstance().getNumCoins();
		answer(game, Normalizer.normalize(title, Normalizer.Form.NFD).replaceAll("\\p{M}", "").replace(" ", "").toUpperCase());
		game.waitFor(() -> game.popup() instanceof FriendsGameSummaryViewController, 15000);
		// 4x4 tiles of 10, 20 or 30 coins (320 in all) times 1.5, and the 14 still covered (290) again: 480 + 435
		int gained = CoinsManager.getInstance().getNumCoins() - coins;
		assertEquals(915, gained);
		assertEquals(gained, (int) ReflectionHelpers.getField(game.popup(), "numCoins2Award"));
		game.waitFor(() -> StandInServer.finishedFriendsGame().contains(ME), 30000);
		assertTrue(new XPAnalyzer(game.activity).getCurrentXPLevel() > 1);

		// the summary leads back to the menu, and the won game opens again solved
		game.click(R.id.summary_main_menu_button);
		game.waitFor(() -> game.content() instanceof MainMenuViewController, 5000);
		game.idle(1000);
		if (game.popup() instanceof TutorialViewController) {
			game.activity.onBackPressed(); // the welcome tutorial
		}
		game.click(R.id.main_menu_play_facebook);
		game.waitFor(() -> game.content() instanceof FriendsGameViewController, 20000);
		game.idle(2000);
		assertEquals(View.INVISIBLE, game.activity.findViewById(R.id.friends_game_answer_button).getVisibility());
	}

	@Test
	public void aFriendWithTheGameGetsABadgeAndTooFewCoinsForATileShowTheCoinsOffer() throws Exception {
		Game game = toFriendsGame(() -> StandInServer.addFacebookUser("100002", "Ana Lopez", null));
		FriendsGameFriendsView friends = (FriendsGameFriendsView) game.activity.findViewById(R.id.friends_game_friends_view);
		assertEquals(2, friends.getNumFriends());
		assertEquals(View.VISIBLE, friends.getVisibility());
		assertEquals(View.INVISIBLE, game.activity.findViewById(R.id.friends_game_invite_friends).getVisibility());

		CoinsManager.getInstance().useCoins(CoinsManager.getInstance().getNumCoins() - game.activity.novelasParams.friendsGameTileCost + 1);
		tapTile(game, 0, 0);
		tapTile(game, 0, 0);
		assertTrue(game.popup() instanceof CoinsOfferViewController);
		assertEquals(game.activity.novelasParams.friendsGameTileCost - 1, CoinsManager.getInstance().getNumCoins());
		assertTrue(StandInServer.openedTiles(ME).isEmpty());
	}

	/** A fresh start logged in with Facebook (the server stand-in prepared as the caller says), then the main menu's Play with friends. */
	private static Game toFriendsGame(Runnable prepareServer) throws Exception {
		// frames come at their time on the looper's clock: the endless animations do not hold the looper
		ShadowChoreographer.setPaused(true);
		Game game = Game.toMainMenuWithFacebook(prepareServer);
		game.idle(1000);
		game.closeTutorials();
		game.click(R.id.main_menu_play_facebook);
		game.waitFor(() -> game.content() instanceof FriendsGameViewController, 20000);
		game.waitFor(() -> game.content().isFadedIn, 5000);
		game.idle(1500); // its tutorial comes a second after it is shown
		game.closeTutorials();
		return game;
	}

	private static void answer(Game game, String text) {
		game.click(R.id.friends_game_answer_button);
		assertTrue(game.popup() instanceof FriendsGameAnswerViewController);
		((EditText) game.activity.findViewById(R.id.friends_game_answer_text)).setText(text);
		game.click(R.id.friends_game_answer_submit_button);
		game.closeTutorials();
	}

	/** A player's tap on tile (x, y) of the grid, then any tutorial it brings closed. */
	private static void tapTile(Game game, int x, int y) {
		View tiles = game.activity.findViewById(R.id.friends_game_tiles_view);
		int n = game.activity.novelasParams.friendsGameNumTiles;
		float px = (x + 0.5f) * tiles.getWidth() / n, py = (y + 0.5f) * tiles.getHeight() / n;
		long now = SystemClock.uptimeMillis();
		tiles.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
		tiles.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, px, py, 0));
		game.idle(1000);
		game.closeTutorials();
	}
}
