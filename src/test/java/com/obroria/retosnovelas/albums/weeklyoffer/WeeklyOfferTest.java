/*
 * Checks the albums screen's weekly offer and the album subscription. The weekly state lives in
 * the "weekly_offer" preferences as a dd-MM-yyyy last_date_offer and a current_weekly_offer index,
 * and the tests make a week pass by editing those keys or moving Retos's server timestamp, which
 * counts seconds. One test plays the offered album's first pack free across two pause/resume
 * cycles and then checks the half-price offer; another calls getAlbumOffered directly across a
 * seven-day boundary; the third buys the subscription through InAppBillingService and checks it
 * again after a relaunch. The @After resets paid purchases and the server time so the next test
 * starts unpaid and on the real clock.
 */
package com.obroria.retosnovelas.albums.weeklyoffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.content.SharedPreferences;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.obroria.retos.Retos;
import com.obroria.retos.ads.AdsManager;
import com.obroria.retos.customviewcontrollers.AwardWithSparklesToStoreViewController;
import com.obroria.retos.customviewcontrollers.ConfirmationPopupViewController;
import com.obroria.retosnovelas.Game;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.albums.Album;
import com.obroria.retosnovelas.albums.AlbumParams;
import com.obroria.retosnovelas.albums.AlbumsPlayer;
import com.obroria.retosnovelas.albums.questionpack.QuestionPack;
import com.obroria.retosnovelas.coins.CoinsManager;
import com.obroria.retosnovelas.data.content.NovelasContent;
import com.obroria.retosnovelas.game.album.WeeklyGameSummaryViewController;
import com.obroria.retosnovelas.hearts.HeartsManager;
import com.obroria.retosnovelas.iab.IABManager;

/** The albums screen's weekly offer, kept over a resume, and the album subscription offer, its list rebuilt when bought */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeeklyOfferTest {
	/**
	 * Seconds in a day, 86400, the same unit as Retos.currentTimeStamp.
	 */
	private static final long DAY = 24 * 3600;
	private Game game;

	@After
	public void unpaidAndNoServerTime() {
		// Both are static, so they would leak into the next test unless reset here.
		InAppBillingService.payNextPurchases(false);
		Retos.setCurrentTimeStamp(null);
	}

	@Test
	public void weeklyAlbumFromTheServerWeekPlaysFreeThenSellsAtHalfPrice() throws Exception {
		game = AlbumsPlayer.toMainMenu();
		// The server time comes in asynchronously, so the test waits for it and checks it is
		// within 60 seconds of the device clock.
		game.waitFor(() -> Retos.currentTimeStamp != null, 5000);
		long now = Long.parseLong(Retos.currentTimeStamp);
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - now) < 60);
		// the offer was last saved 8 days ago on the last album: a week on, it starts over at the first
		weeklyPrefs().edit().putString("last_date_offer", date(now - 8 * DAY)).putInt("current_weekly_offer", 3).commit();
		AlbumsPlayer.openAlbums(game);
		Album[] albums = ((NovelasContent) game.activity.content).albums;
		assertSame(albums[0], banner().album);
		assertEquals(0, weeklyPrefs().getInt("current_weekly_offer", -1));
		// The stored date moves forward by whole weeks from the old one: 8 days ago plus 7 gives
		// yesterday, not today.
		assertEquals(date(now - DAY), weeklyPrefs().getString("last_date_offer", null));
		int coins = CoinsManager.getInstance().getNumCoins();
		int hearts = HeartsManager.getInstance().getNumHearts();

		game.click(R.id.album_weeklyoffer);
		assertSame(albums[0], popupBanner().album);
		game.activity.onBackPressed();
		game.idle(1000);

		// the app is left and resumed (the params load again): the banner's album's first pack is still the week's
		game.controller.pause().resume();
		game.idle(3000);
		AlbumsPlayer.tapRow(game, 1);
		game.click(R.id.album_questionpack_button_1);
		// The weekly album's first pack opens the weekly popup instead of the usual details.
		assertTrue(game.popup() instanceof WeeklyOfferPopupViewController);
		assertSame(albums[0], popupBanner().album);
		game.click(R.id.questionpack_details_playbutton);
		QuestionPack pack = albums[0].questionPacks.get(0);
		// Still locked: the pack is played free, not bought.
		assertFalse(pack.isUnlocked(game.activity));
		// Four right answers give one star, shown on the weekly summary.
		assertTrue(AlbumsPlayer.play(game, 4) instanceof WeeklyGameSummaryViewController);
		game.controller.pause().resume(); // and left again on its summary
		assertEquals(1, pack.getNumStars(game.activity));
		assertEquals(hearts, HeartsManager.getInstance().getNumHearts());
		assertEquals(coins, CoinsManager.getInstance().getNumCoins());

		// after the XP bar (it moves as the screen draws it): the pack for half its coins
		for (int i = 0; !(game.popup() instanceof ConfirmationPopupViewController && game.popup().isFadedIn); i++) {
			assertTrue("the offer comes", i < 100);
			game.drawFrame();
			game.idle(100);
		}
		String offer = ((TextView) game.popup().relativeLayout.findViewById(R.id.confirmation_text)).getText().toString();
		// Half the price uses integer division: a pack of 75 coins is offered for 37.
		assertTrue(offer.contains(" " + pack.coinCost / 2 + " "));
		game.click(R.id.confirmation_button_yes);
		assertEquals(coins - pack.coinCost / 2, CoinsManager.getInstance().getNumCoins());
		assertTrue(pack.isUnlocked(game.activity));
	}

	@Test
	public void weeklyAlbumKeptForTheWeekThenNext() throws Exception {
		game = AlbumsPlayer.toAlbums();
		WeeklyOfferView banner = banner();
		game.waitFor(() -> Retos.currentTimeStamp != null, 5000);
		long now = Long.parseLong(Retos.currentTimeStamp);
		weeklyPrefs().edit().clear().commit();
		// With the preferences cleared, the first call picks an album for 4 albums and stores
		// today's date.
		int first = banner.getAlbumOffered(4);
		assertEquals(date(now), weeklyPrefs().getString("last_date_offer", null));
		Retos.setCurrentTimeStamp("" + (now + 6 * DAY));
		// Six days later the same album is offered; on day 7 the index moves on by one modulo 4,
		// so 3 becomes 0, and the stored date becomes that day.
		assertEquals(first, banner.getAlbumOffered(4));
		Retos.setCurrentTimeStamp("" + (now + 7 * DAY));
		assertEquals((first + 1) % 4, banner.getAlbumOffered(4));
		assertEquals(date(now + 7 * DAY), weeklyPrefs().getString("last_date_offer", null));

		// a game with one album offers that one, with or without the server's time
		weeklyPrefs().edit().clear().commit();
		// With one album the answer is 0 both with the server time set and with it cleared.
		assertEquals(0, banner.getAlbumOffered(1));
		Retos.setCurrentTimeStamp(null);
		weeklyPrefs().edit().clear().commit();
		assertEquals(0, banner.getAlbumOffered(1));
	}

	@Test
	public void subscriptionOfferEndsUnpaidUnlessTheStorePays() throws Exception {
		game = AlbumsPlayer.toAlbums();
		AlbumsPlayer.tapRow(game, 0);
		assertTrue(game.popup() instanceof SubscriptionOfferViewController);
		String description = ((TextView) game.popup().relativeLayout.findViewById(R.id.suscription_details_text)).getText().toString();
		// The description ends with the store's price for the subscription SKU.
		assertTrue(description.endsWith(" " + IABManager.getInstance().getSkuPrice(IABManager.SKU_SUBSCRIPTION_ALBUM)));
		// Without payNextPurchases the purchase does not go through: the offer stays and none of
		// the three grants are given.
		game.click(R.id.suscription_details_nextbutton);
		assertTrue(game.popup() instanceof SubscriptionOfferViewController);
		assertFalse(AlbumParams.getInstance().hasSubscription());
		assertFalse(AdsManager.getInstance().hasPurchasedNoAds());
		assertFalse(HeartsManager.getInstance().hasPermanentUnlimitedHearts());

		// From here the store pays, so the same tap grants the subscription, no ads and permanent
		// unlimited hearts.
		InAppBillingService.payNextPurchases(true);
		game.click(R.id.suscription_details_nextbutton);
		assertTrue(game.popup() instanceof AwardWithSparklesToStoreViewController);
		assertSubscribed();
		// back on the list: the offer row is gone, the first and the last album rows open
		AlbumsPlayer.tapAwards(game);
		game.idle(1000);
		game.click(R.id.suscription_details_cancelbutton);
		ExpandableListView list = AlbumsPlayer.list(game);
		// The rebuilt list has five groups, and groups 0 and 3 must expand when tapped.
		assertEquals(4 + 1, list.getExpandableListAdapter().getGroupCount());
		for (int group : new int[] { 0, 3 }) {
			AlbumsPlayer.tapRow(game, group);
			AlbumsPlayer.closeTutorials(game);
			assertTrue(list.isGroupExpanded(group));
		}

		// the next start asks the store what is owned: the subscription stays, the offer row goes
		game = AlbumsPlayer.closeTutorials(Game.launch());
		assertSubscribed();
		AlbumsPlayer.openAlbums(game);
		assertEquals(4 + 1, AlbumsPlayer.list(game).getExpandableListAdapter().getGroupCount());
	}

	private void assertSubscribed() {
		// Checks all three grants, then every pack of every album reports unlocked or covered by
		// the subscription.
		assertTrue(AlbumParams.getInstance().hasSubscription());
		assertTrue(AdsManager.getInstance().hasPurchasedNoAds());
		assertTrue(HeartsManager.getInstance().hasPermanentUnlimitedHearts());
		for (Album album : ((NovelasContent) game.activity.content).albums) {
			for (QuestionPack pack : album.questionPacks) {
				assertTrue(pack.isUnlockedOrSubscription(game.activity));
			}
		}
	}

	private WeeklyOfferView banner() {
		return (WeeklyOfferView) game.activity.findViewById(R.id.album_weeklyoffer);
	}

	private WeeklyOfferView popupBanner() {
		return (WeeklyOfferView) game.popup().relativeLayout.findViewById(R.id.questionpack_details_weeklyoffer);
	}

	private SharedPreferences weeklyPrefs() {
		return game.activity.getSharedPreferences("weekly_offer", 0);
	}

	private static String date(long seconds) {
		// Seconds are turned into milliseconds for Date, then formatted as dd-MM-yyyy in the
		// default time zone, the form last_date_offer is stored in.
		return new SimpleDateFormat("dd-MM-yyyy").format(new Date(seconds * 1000));
	}
}
