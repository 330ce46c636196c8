/*
 * Robolectric tests of the hearts economy, driven through the main menu and the hearts store. Each
 * Play spends one heart, and the first store visit is a tutorial that gives a permanent heart.
 * Refill is tested by rewriting the "hearts_last_date_used" preference back by multiples of
 * novelasParams.heartsRefillSeconds and then reading HeartsManager. Purchases resolve according to
 * InAppBillingService.payNextPurchases. inMenu must run before the first click, because the menu
 * buttons exist only once the menu has faded in.
 */
package com.obroria.retosnovelas.hearts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.obroria.retos.ads.AdsManager;
import com.obroria.retos.customviewcontrollers.AwardWithSparklesToStoreViewController;
import com.obroria.retos.customviewcontrollers.ConfirmationPopupViewController;
import com.obroria.retosnovelas.Game;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.game.pool.PoolGameViewController;
import com.obroria.retosnovelas.mainmenu.MainMenuViewController;
import com.obroria.retosnovelas.tutorial.viewcontrollers.TutorialHeartsStoreVC;

@RunWith(RobolectricTestRunner.class)
public class HeartsTest {

	@Before
	public void framesAtTheirTime() {
		// frames come at their time on the looper's clock: the endless sparkles do not hold the looper
		ShadowChoreographer.setPaused(true);
	}

	@After
	public void unpaid() {
		// A test that sets paid purchases would otherwise leave later tests in this JVM buying for
		// real, and the unpaid refill check depends on false.
		InAppBillingService.payNextPurchases(false);
	}

	@Test
	public void playSpendsHeartsUntilTheOfferWhoseStoreEndsUnpaidAndAHeartComesBackAfterTheRefillTime() throws Exception {
		Game game = inMenu(Game.toMainMenu());
		HeartsManager hearts = HeartsManager.getInstance();
		assertEquals("2", text(game, R.id.hearts_button_hearts_text));
		// Worked count: the first start has 2 hearts. Play leaves 1, the free heart raises the max
		// to 3 and refills to 3, and three more plays bring it to 0.
		playAndLeave(game);
		takeTheFreeHeart(game);
		for (int i = 0; i < 3; i++) {
			playAndLeave(game);
		}
		assertEquals(0, hearts.getNumHearts());
		assertEquals("0", text(game, R.id.hearts_button_hearts_text));
		// At zero hearts the timer shows the wait for the next heart in the two-digit mm:ss form.
		assertTrue(text(game, R.id.hearts_timer_text).matches("\\d\\d:\\d\\d"));

		game.click(R.id.main_menu_play);
		assertTrue(game.popup() instanceof HeartsOfferViewController);
		// Accepting the offer replaces it with the store, whose rows carry the fixed prices
		// checked below.
		game.click(R.id.confirmation_button_yes);
		assertTrue(game.popup() instanceof HeartStoreViewControllerV2);
		assertEquals("$2.00", price(game, R.id.hearts_store_refill_hearts));
		assertEquals("$1.00", price(game, R.id.hearts_store_add_permanent_heart));
		assertEquals("$5.00", price(game, R.id.hearts_store_add_unlimited_heart));
		// While purchases stay unpaid, the store stays open, nothing is awarded and the no-ads
		// flag is not set.
		game.click(R.id.hearts_store_refill_hearts);
		assertTrue(game.popup() instanceof HeartStoreViewControllerV2);
		assertEquals(0, hearts.getNumHearts());
		assertEquals(3, hearts.getNumHeartsMax());
		assertFalse(AdsManager.getInstance().hasPurchasedNoAds());

		// as if hearts_refill_seconds had passed since the hearts started to run out, then back to the game
		SharedPreferences prefs = game.activity.getSharedPreferences("", Context.MODE_PRIVATE);
		// The 1000L literal makes the multiplication run in long.
		long refillMillis = game.activity.novelasParams.heartsRefillSeconds * 1000L;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The date is stored to the second, so it is parsed and written back in the same format,
		// moved back by exactly one interval.
		Date lastUsed = format.parse(prefs.getString("hearts_last_date_used", ""));
		prefs.edit().putString("hearts_last_date_used", format.format(new Date(lastUsed.getTime() - refillMillis))).commit();
		// Pausing and resuming makes the activity read the hearts again. After a second of idling
		// the refilled heart shows in the button.
		game.controller.pause().resume();
		game.idle(1000);
		assertEquals(1, hearts.getNumHearts());
		assertEquals("1", text(game, R.id.hearts_button_hearts_text));
	}

	@Test
	public void paidPurchasesAwardTheRefillTheExtraHeartAndUnlimitedHearts() throws Exception {
		Game game = inMenu(Game.toMainMenu());
		HeartsManager hearts = HeartsManager.getInstance();
		// Worked count: 2 → 1 after Play, then 3 after the free heart, then 2 after the second
		// Play. From here purchases are paid.
		playAndLeave(game);
		takeTheFreeHeart(game);
		playAndLeave(game);
		assertEquals(2, hearts.getNumHearts());
		InAppBillingService.payNextPurchases(true);

		game.click(R.id.hearts_button);
		// With hearts below the max, a refill asks for confirmation first. Yes then awards the
		// hearts up to the max of 3.
		game.click(R.id.hearts_store_refill_hearts);
		assertTrue(game.popup() instanceof ConfirmationPopupViewController);
		game.click(R.id.confirmation_button_yes);
		assertTrue(game.popup() instanceof AwardWithSparklesToStoreViewController);
		assertEquals(3, hearts.getNumHearts());
		tapPopup(game);

		game.click(R.id.hearts_button);
		// The permanent heart goes straight to the award popup and raises both the max and the
		// count to 4.
		game.click(R.id.hearts_store_add_permanent_heart);
		assertTrue(game.popup() instanceof AwardWithSparklesToStoreViewController);
		assertEquals(4, hearts.getNumHeartsMax());
		assertEquals(4, hearts.getNumHearts());
		tapPopup(game);

		assertFalse(hearts.hasPermanentUnlimitedHearts());
		game.click(R.id.hearts_button);
		// Unlimited hearts also grant no-ads and show the infinity icon. Play afterwards spends
		// nothing, so the count stays 4.
		game.click(R.id.hearts_store_add_unlimited_heart);
		assertTrue(game.popup() instanceof AwardWithSparklesToStoreViewController);
		assertTrue(hearts.hasPermanentUnlimitedHearts());
		assertTrue(AdsManager.getInstance().hasPurchasedNoAds());
		assertEquals(View.VISIBLE, game.activity.findViewById(R.id.hearts_button_infinity_icon).getVisibility());
		tapPopup(game);
		game.click(R.id.main_menu_play);
		game.waitFor(() -> game.content() instanceof PoolGameViewController, 5000);
		assertEquals(4, hearts.getNumHearts());
	}

	@Test
	public void refillAddsOneHeartPerWholeIntervalKeepsTheRestAndTemporaryUnlimitedHeartsEnd() throws Exception {
		Game game = inMenu(Game.toMainMenu());
		HeartsManager hearts = HeartsManager.getInstance();
		SharedPreferences prefs = game.activity.getSharedPreferences("", Context.MODE_PRIVATE);
		long refillMillis = game.activity.novelasParams.heartsRefillSeconds * 1000L;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Two uses take the starting 2 hearts to 0.
		hearts.useHeart();
		hearts.useHeart();
		assertEquals(0, hearts.getNumHearts());

		// one and a half intervals since the first heart was spent: one back, the half kept toward the next
		prefs.edit().putString("hearts_last_date_used", format.format(new Date(System.currentTimeMillis() - refillMillis * 3 / 2))).commit();
		// 1.5 intervals give back one heart. The next one is due about half an interval later. The
		// window allows for the seconds-only date dropping up to a second and for time passing;
		// for a 600 s interval it is (298000, 301000] ms.
		assertEquals(1, hearts.getNumHearts());
		long next = hearts.timeForNextHeart();
		assertTrue(next > refillMillis / 2 - 2000 && next <= refillMillis / 2 + 1000);
		// five more intervals: full, never above the max, and nothing left to wait for
		prefs.edit().putString("hearts_last_date_used", format.format(new Date(System.currentTimeMillis() - refillMillis * 5))).commit();
		// Five intervals would add five hearts, but the count is capped at the max of 2, and
		// timeForNextHeart returns 0 when full.
		assertEquals(2, hearts.getNumHearts());
		assertEquals(0, hearts.timeForNextHeart());
		// read at the start of the very millisecond the heart falls due, as the check posted for that time is: it counts
		boolean dueNow = false;
		int counted = 0;
		// Each try spends a heart (2 → 1) and sets the last use one interval before the next whole
		// second. A whole second survives the seconds-only format exactly. Up to 10 tries are made
		// because the spin can overshoot the due millisecond.
		for (int i = 0; i < 10 && !dueNow; i++) {
			hearts.useHeart();
			long due = System.currentTimeMillis() / 1000 * 1000 + 1000;
			prefs.edit().putString("hearts_last_date_used", format.format(new Date(due - refillMillis))).commit();
			while (System.currentTimeMillis() < due) {
			}
			// Only a read made within the due millisecond itself tests the boundary, and at that
			// instant the heart must already count (2).
			dueNow = System.currentTimeMillis() == due;
			counted = hearts.getNumHearts();
		}
		assertTrue(dueNow);
		assertEquals(2, counted);

		// During a 60 s unlimited period, getNumHearts reports -1 even after a use and a refill,
		// and timeForNextHeart returns the remaining unlimited time.
		hearts.awardTemporalUnlimitedHearts(60000);
		hearts.useHeart();
		hearts.refillHearts();
		assertEquals(-1, hearts.getNumHearts());
		assertTrue(hearts.hasTemporalUnlimitedHearts());
		assertTrue(hearts.timeForNextHeart() > 55000);
		game.idle(1000);
		assertEquals(View.VISIBLE, game.activity.findViewById(R.id.hearts_button_infinity_icon).getVisibility());
		// the minute is over: a full set again
		prefs.edit().putString("hearts_unlimited_start_time", format.format(new Date(System.currentTimeMillis() - 61000))).commit();
		// Moving the start 61 s back ends the minute. The count falls back to the full 2, and the
		// button shows it after a second of idling.
		assertFalse(hearts.hasTemporalUnlimitedHearts());
		assertEquals(2, hearts.getNumHearts());
		game.idle(1000);
		assertEquals("2", text(game, R.id.hearts_button_hearts_text));
	}

	/** Play from the main menu, then back out of the game to the menu and close its tutorials. */
	private static void playAndLeave(Game game) {
		game.click(R.id.main_menu_play);
		game.waitFor(() -> game.content() instanceof PoolGameViewController, 5000);
		// Back is pressed up to 20 times, a second apart, until the menu is the content again. If
		// the menu is still not back after that, the assert fails.
		for (int i = 0; i < 20 && !(game.content() instanceof MainMenuViewController); i++) {
			game.activity.onBackPressed();
			game.idle(1000);
		}
		assertTrue(game.content() instanceof MainMenuViewController);
		inMenu(game).closeTutorials();
	}

	/** The first hearts store visit is the tutorial's free heart: one more heart for good and a refill. */
	private static void takeTheFreeHeart(Game game) {
		// The first store visit opens the store tutorial. Its permanent-heart row gives the heart
		// without a purchase, making the max 3 and refilling to 3.
		game.click(R.id.hearts_button);
		assertTrue(game.popup() instanceof TutorialHeartsStoreVC);
		game.click(R.id.hearts_store_add_permanent_heart);
		assertEquals(3, HeartsManager.getInstance().getNumHeartsMax());
		assertEquals(3, HeartsManager.getInstance().getNumHearts());
		tapPopup(game);
	}

	private static void tapPopup(Game game) {
		// A click on the popup's root view dismisses it, and the idle lets its fade-out finish
		// before the next click.
		assertTrue(game.popup().relativeLayout.performClick());
		game.idle(1000);
	}

	private static String text(Game game, int id) {
		return ((TextView) game.activity.findViewById(id)).getText().toString();
	}

	private static String price(Game game, int row) {
		// The price is the item_price child inside the given store row.
		return ((TextView) game.activity.findViewById(row).findViewById(R.id.item_price)).getText().toString();
	}

	/** The main menu faded in, with the mid layer's buttons and the tutorial it shows after 300 ms. */
	private static Game inMenu(Game game) {
		// coins_button appears only once the mid layer is in place. The extra second covers the
		// tutorial's delay.
		game.waitFor(() -> game.content().isFadedIn && game.activity.findViewById(R.id.coins_button) != null, 10000);
		game.idle(1000);
		return game;
	}
}
