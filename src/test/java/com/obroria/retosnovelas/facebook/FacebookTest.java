package com.obroria.retosnovelas.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.widget.WebDialog;
import com.obroria.retos.customviewcontrollers.QuickPopinTextViewController;
import com.obroria.retosnovelas.Game;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.coins.CoinsManager;
import com.obroria.retosnovelas.data.content.NovelasContent;
import com.obroria.retosnovelas.friendsgame.FriendsGameAnswerViewController;
import com.obroria.retosnovelas.friendsgame.FriendsGameSummaryViewController;
import com.obroria.retosnovelas.friendsgame.FriendsGameViewController;
import com.obroria.retosnovelas.midlayer.options.LogoutFacebookButton;
import com.obroria.retosnovelas.xp.XPAnalyzer;
import com.obroria.retosnovelas.xp.award.XPAwardViewController;

import standin.server.StandInServer;

/** Facebook: the startup prompt, the options button (disconnect, connect as another account), inviting friends, sharing to the feed, friends' scores */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the Graph stand-in is HTTPS, which the JDK's TLS serves only without Conscrypt
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacebookTest {
	private static final String ME = "100001"; // the Facebook stand-in's player
	private static final String OTHER = "100009"; // another account, connected after the first is disconnected

	@After
	public void firstAccount() {
		System.clearProperty("facebook.user.id");
	}

	@Test
	public void yesLogsInTheOptionsButtonLogsOutAndInAndALevelUpShareIsPostedAndPaidOnce() throws Exception {
		ShadowChoreographer.setPaused(true);
		WebDialog.sentRequests.clear();
		Game game = Game.toMainMenuWithFacebook();
		SharedPreferences face = game.activity.getSharedPreferences("face", 0);
		assertTrue(face.getBoolean("user_is_logged_in", false));
		assertTrue(face.getBoolean("has_logged_in", false));
		assertEquals(ME, FacebookManager.getInstance().getCurrentUserID());
		game.idle(1000);
		game.closeTutorials();

		// the options' Facebook button logs out; inviting friends then asks to log in first
		game.click(R.id.options_menu_seal);
		clickFacebookButton(game);
		assertFalse(face.getBoolean("user_is_logged_in", true));
		assertTrue(game.popup() instanceof QuickPopinTextViewController);
		game.idle(3000);
		game.click(R.id.main_menu_invite_friends);
		assertEquals(game.activity.getString(R.string.should_login_facebook), ShadowToast.getTextOfLatestToast());
		assertTrue(WebDialog.sentRequests.isEmpty());

		// and logs in again, as another account, after which the app-request dialog opens
		System.setProperty("facebook.user.id", OTHER);
		clickFacebookButton(game);
		assertTrue(face.getBoolean("user_is_logged_in", false));
		game.waitFor(() -> OTHER.equals(FacebookManager.getInstance().getCurrentUserID()), 10000);
		assertTrue(game.popup() instanceof QuickPopinTextViewController);
		game.idle(3000);
		game.click(R.id.options_menu_seal);
		game.click(R.id.main_menu_invite_friends);
		assertEquals(1, WebDialog.sentRequests.size());

		// a friends game won to its summary posts the level to me/scores and reaches a new level
		game.click(R.id.main_menu_play_facebook);
		game.waitFor(() -> game.content() instanceof FriendsGameViewController, 20000);
		game.waitFor(() -> game.content().isFadedIn, 5000);
		game.idle(1500); // its tutorial comes a second after it is shown
		game.closeTutorials();
		game.click(R.id.friends_game_answer_button);
		assertTrue(game.popup() instanceof FriendsGameAnswerViewController);
		NovelasContent content = (NovelasContent) game.activity.content;
		((EditText) game.activity.findViewById(R.id.friends_game_answer_text)).setText(content.albums[StandInServer.friendsGameEntryId() - 1].title);
		game.click(R.id.friends_game_answer_submit_button);
		game.waitFor(() -> game.popup() instanceof FriendsGameSummaryViewController, 15000);
		int level = (int) (new XPAnalyzer(game.activity).getCurrentXPLevel() * 1000);
		game.waitFor(() -> Integer.valueOf(level).equals(StandInServer.facebookScores().get(OTHER)), 30000);
		game.waitFor(() -> { // the XP bar moves as it is drawn
			game.drawFrame();
			return game.popup() instanceof XPAwardViewController && game.popup().isFadedIn;
		}, 120000);

		// its share posts to the feed with the params' link and picture and pays share_coins, once
		int coins = CoinsManager.getInstance().getNumCoins();
		game.click(R.id.xpaward_share_button);
		game.waitFor(() -> !StandInServer.feedPosts().isEmpty(), 30000);
		Map<String, String> post = StandInServer.feedPosts().get(0);
		assertEquals(OTHER, post.get("from"));
		assertEquals(game.activity.novelasParams.shareLinkURL, post.get("link"));
		assertEquals(game.activity.novelasParams.defaultShareImageURL, post.get("picture"));
		game.waitFor(() -> CoinsManager.getInstance().getNumCoins() != coins, 30000);
		assertEquals(coins + game.activity.novelasParams.shareCoins, CoinsManager.getInstance().getNumCoins());
		assertFalse(game.activity.findViewById(R.id.xpaward_share_button).isEnabled());
		game.idle(3000);
		assertEquals(1, StandInServer.feedPosts().size());
		assertEquals(coins + game.activity.novelasParams.shareCoins, CoinsManager.getInstance().getNumCoins());
	}

	@Test
	public void friendsScoresComeBestFirstForTheXPBarAndRaiseALowerLocalLevel() throws Exception {
		ShadowChoreographer.setPaused(true);
		// scores posted before this start: this player's from another device, and two friends'
		Game game = Game.toMainMenuWithFacebook(() -> {
			postScore(ME, 3000);
			postScore("100002", 5200);
			postScore("100003", 2400);
		});
		game.idle(1000);
		assertEquals(3f, new XPAnalyzer(game.activity).getCurrentXPLevel(), 0.001f);
		// around level 3, the nearest friends below and above are shown, never the player
		List<UserScore> near = FacebookManager.getInstance().scores.getClosestFriendScores(3000, 3000, 2000, 4000);
		assertEquals(2, near.size());
		assertEquals("100003", near.get(0).userID);
		assertEquals("100002", near.get(1).userID);
		assertEquals("Jugador 1.", near.get(1).name);
	}

	/** Opens the options when closed and taps their Facebook button. */
	private static void clickFacebookButton(Game game) {
		ViewGroup items = (ViewGroup) game.activity.findViewById(R.id.options_menu_items);
		for (int i = 0; i < items.getChildCount(); i++) {
			View button = items.getChildAt(i);
			if (button instanceof LogoutFacebookButton) {
				assertTrue(button.performClick());
				game.idle(1000);
				return;
			}
		}
		throw new AssertionError("no Facebook button in the options");
	}

	/** What another installation of the game posts to the Graph stand-in as this user. */
	private static void postScore(String user, int score) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL("https://graph.facebook.com/me/scores").openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(("score=" + score + "&access_token=token-" + user).getBytes(StandardCharsets.UTF_8));
			}
			assertEquals(200, connection.getResponseCode());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
