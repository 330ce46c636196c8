/*
 * Drives the albums screen end to end with native graphics: one test buys an album's first pack
 * with coins and plays it twice, checking stars, coins, hearts and XP, and the other buys a whole
 * album, first one coin short and then with exactly enough. Both reach the list through
 * AlbumsPlayer.toAlbums and use notTheWeeklyAlbum to pick their album, since the weekly album's
 * first pack plays free and would skip the purchase. Each test sets the shared game field first,
 * and the helpers text, back and closePopups all read it. text reads from the current popup's
 * layout, so call it only while a popup is showing.
 */
package com.obroria.retosnovelas.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obroria.retos.customviewcontrollers.ConfirmationPopupViewController;
import com.obroria.retosnovelas.Game;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.albums.questionpack.QuestionPack;
import com.obroria.retosnovelas.albums.questionpack.QuestionPackAwardViewController;
import com.obroria.retosnovelas.albums.questionpack.QuestionPackDetailsViewController;
import com.obroria.retosnovelas.albums.weeklyoffer.WeeklyOfferView;
import com.obroria.retosnovelas.coins.CoinsManager;
import com.obroria.retosnovelas.coins.CoinsOfferViewController;
import com.obroria.retosnovelas.data.params.NovelasParams;
import com.obroria.retosnovelas.game.album.AlbumGameSummaryViewController;
import com.obroria.retosnovelas.hearts.HeartsManager;
import com.obroria.retosnovelas.tutorial.TutorialViewController;
import com.obroria.retosnovelas.xp.XPAnalyzer;

/** Albums: browse, buy a pack or a whole album with coins, play a pack to its stars */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumsTest {
	/**
	 * The game under test, assigned at the start of each test and read by every helper below.
	 */
	private Game game;

	@Test
	public void buyAPackWithCoinsAndPlayItToItsStars() throws Exception {
		game = AlbumsPlayer.toAlbums();
		ExpandableListView list = AlbumsPlayer.list(game);
		// row 0 offers the subscription, the albums follow by title
		String previous = "";
		// Groups 1 to 4 are album rows; each title must sort strictly after the one before, so
		// equal titles also fail.
		for (int group = 1; group <= 4; group++) {
			String title = ((Album) list.getExpandableListAdapter().getGroup(group)).title;
			assertTrue(previous.compareTo(title) < 0);
			previous = title;
		}
		int group = notTheWeeklyAlbum();
		// Coins, hearts and XP level are taken before any purchase so each later step can be
		// checked as an exact difference.
		int coins = CoinsManager.getInstance().getNumCoins();
		int hearts = HeartsManager.getInstance().getNumHearts();
		float xp = new XPAnalyzer(game.activity).getCurrentXPLevel();

		AlbumsPlayer.tapRow(game, group);
		// the first album opened shows its tutorial, which lends the first pack
		game.click(game.popup() instanceof TutorialViewController ? R.id.tutorial_questionpack_button : R.id.album_questionpack_button_1);
		QuestionPackDetailsViewController details = (QuestionPackDetailsViewController) game.popup();
		QuestionPack pack = ReflectionHelpers.getField(details, "questionPack");
		assertEquals(list.getExpandableListAdapter().getGroup(group), pack.album);
		assertEquals(pack.album.questionPacks.get(0), pack);
		assertEquals("" + pack.coinCost, text(R.id.questionpack_details_buybutton_pricetext));
		// No play button means the pack is still locked and only the buy button is offered.
		assertTrue(game.activity.findViewById(R.id.questionpack_details_playbutton) == null);

		game.click(R.id.questionpack_details_buybutton);
		// Buying charges the pack's coinCost once and unlocks it at once, before the award popup
		// is dismissed.
		assertEquals(coins - pack.coinCost, CoinsManager.getInstance().getNumCoins());
		assertTrue(pack.isUnlocked(game.activity));
		assertTrue(game.popup() instanceof QuestionPackAwardViewController);
		AlbumsPlayer.tapAwards(game);

		// All ten answers right earn three stars, and an album game spends no hearts.
		AlbumsPlayer.play(game, 10);
		assertEquals(3, pack.getNumStars(game.activity));
		assertEquals(hearts, HeartsManager.getInstance().getNumHearts());
		assertEquals(coins - pack.coinCost, CoinsManager.getInstance().getNumCoins());
		// XP per star gained, within level 1
		NovelasParams params = ((NovelasActivity) game.activity).novelasParams;
		float levelAfter = new XPAnalyzer(game.activity).getCurrentXPLevel();
		// The level grows by stars times expCoinsPerStar over expCoinsLevel1; with 10 per star and
		// 100 for level 1, three stars add 0.3. This only holds while the player stays within
		// level 1.
		assertEquals(xp + 3 * params.expCoinsPerStar / (float) params.expCoinsLevel1, levelAfter, 0.0001f);

		// again with 7 right: 2 stars this time, the 3 kept, no XP for no star gained
		game.idle(3000);
		// The summary's popups come after a delay, so the idle above must run first or the
		// play-again button could still be covered.
		closePopups();
		game.click(R.id.summary_play_again_button);
		AlbumGameSummaryViewController summary = AlbumsPlayer.play(game, 7);
		// Seven right gives 2 stars on this summary, but the pack keeps its best of 3 and the
		// level does not change.
		assertEquals(2, (int) ReflectionHelpers.<Integer>getField(summary, "numStars"));
		assertEquals(3, pack.getNumStars(game.activity));
		assertEquals(levelAfter, new XPAnalyzer(game.activity).getCurrentXPLevel(), 0.0001f);
		assertEquals(hearts, HeartsManager.getInstance().getNumHearts());

		// next pack: its details, still to buy
		game.idle(3000);
		closePopups();
		// Play next opens the details of pack.next, which is still locked, so its price shows.
		game.click(R.id.summary_play_next_button);
		details = (QuestionPackDetailsViewController) game.popup();
		assertEquals(pack.next, ReflectionHelpers.getField(details, "questionPack"));
		assertEquals("" + pack.next.coinCost, text(R.id.questionpack_details_buybutton_pricetext));
	}

	@Test
	public void buyAllCostsFourFifthsOfThePacksAndNeedsTheCoins() throws Exception {
		game = AlbumsPlayer.toAlbums();
		int group = notTheWeeklyAlbum();
		Album album = (Album) AlbumsPlayer.list(game).getExpandableListAdapter().getGroup(group);
		AlbumsPlayer.tapRow(game, group);
		// Closes the album tutorial that opens on this first visit.
		back(); // the album tutorial
		int sum = 0;
		for (QuestionPack pack : album.questionPacks) {
			sum += pack.coinCost;
		}
		// The price is 80% of the packs' sum, cut to an int: packs of 100, 150, 150 and 200 sum to
		// 600 and cost 480; a sum of 333 gives 266.
		int price = (int) (sum * .8f);
		// too few coins: the coins offer, nothing bought
		CoinsManager.getInstance().useCoins(CoinsManager.getInstance().getNumCoins() - (price - 1));
		game.click(R.id.album_buyall_button);
		assertTrue(game.popup() instanceof ConfirmationPopupViewController);
		// Spaces on both sides keep the price from matching inside a longer number.
		assertTrue(text(R.id.confirmation_text).contains(" " + price + " "));
		// Confirming without enough coins opens the coins offer instead of buying, so the balance
		// and every lock stay as they were.
		game.click(R.id.confirmation_button_yes);
		assertTrue(game.popup() instanceof CoinsOfferViewController);
		assertEquals(price - 1, CoinsManager.getInstance().getNumCoins());
		for (QuestionPack pack : album.questionPacks) {
			assertFalse(pack.isUnlocked(game.activity));
		}
		back();

		// with the coins: every pack unlocked for the price, the row shows them open
		CoinsManager.getInstance().awardCoins(1);
		game.click(R.id.album_buyall_button);
		game.click(R.id.confirmation_button_yes);
		assertEquals(0, CoinsManager.getInstance().getNumCoins());
		for (QuestionPack pack : album.questionPacks) {
			assertTrue(pack.isUnlocked(game.activity));
		}
		AlbumsPlayer.tapAwards(game);
		// Gives the album row time to redraw before its buttons are read.
		game.idle(2000);
		assertEquals(View.INVISIBLE, game.activity.findViewById(R.id.album_buyall_button).getVisibility());
		for (int id : new int[] { R.id.album_questionpack_button_1, R.id.album_questionpack_button_4 }) {
			assertEquals(View.INVISIBLE, game.activity.findViewById(id).findViewById(R.id.questionpack_button_lock).getVisibility());
		}
	}

	/** The group of the first album that is not this week's offer (whose first pack plays free). */
	private int notTheWeeklyAlbum() {
		// Albums are compared by identity against the weekly offer view's album.
		Album weekly = ((WeeklyOfferView) game.activity.findViewById(R.id.album_weeklyoffer)).album;
		int group = 1;
		// Starts at group 1 because row 0 is the subscription offer, and steps past the weekly
		// album.
		while (AlbumsPlayer.list(game).getExpandableListAdapter().getGroup(group) == weekly) {
			group++;
		}
		return group;
	}

	private String text(int id) {
		// Looks the view up in the current popup's layout, not in the activity.
		return ((TextView) game.popup().relativeLayout.findViewById(id)).getText().toString();
	}

	private void back() {
		game.activity.onBackPressed();
		// One second of looper time lets the popup fade out before the next step.
		game.idle(1000);
	}

	/** Closes the popups the summary may show (achievements, tutorials), as a player would. */
	private void closePopups() {
		// Stops after five Backs, so a popup that stays open cannot loop forever.
		for (int i = 0; i < 5 && game.popup() != null; i++) {
			back();
		}
	}
}
