/*
 * Tests the coins economy: the coins store tutorial's free coins, coin packs bought unpaid and
 * paid, the mega pack offer from the second session on, and offer-wall and Tapjoy credits turned
 * into coins. Each test waits in inMenu until the main menu has faded in and its coins button
 * exists before tapping. Purchases go through InAppBillingService, which pays only after
 * payNextPurchases(true), and the @After puts it back so the next test starts unpaid.
 * takeTheFreeCoins has to run before the coins store proper is used, because the first visit to
 * the store is its tutorial.
 */
package com.obroria.retosnovelas.coins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import android.content.Context;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.obroria.retos.ads.AdsManager;
import com.obroria.retos.customviews.IntegerTextViewShadowDips;
import com.obroria.retos.customviewcontrollers.AwardWithSparklesToStoreViewController;
import com.obroria.retosnovelas.Game;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.game.pool.PoolGameViewController;
import com.obroria.retosnovelas.game.pool.PoolQuestionProvider;
import com.obroria.retosnovelas.hearts.HeartsManager;
import com.obroria.retosnovelas.mainmenu.MainMenuViewController;
import com.obroria.retosnovelas.megapack.MegaPackManager;
import com.obroria.retosnovelas.megapack.MegaPackOfferViewController;
import com.obroria.retosnovelas.tutorial.viewcontrollers.TutorialCoinsStoreVC;
import com.obroria.retosnovelas.tutorial.viewcontrollers.TutorialWelcomeVC;
import com.supersonicads.sdk.SSAPublisher;
import com.tapjoy.TapjoyConnect;

@RunWith(RobolectricTestRunner.class)
public class CoinsTest {

	@Before
	public void framesAtTheirTime() {
		// frames come at their time on the looper's clock: the endless sparkles do not hold the looper
		ShadowChoreographer.setPaused(true);
	}

	@After
	public void unpaid() {
		InAppBillingService.payNextPurchases(false);
	}

	@Test
	public void theTutorialGivesFreeCoinsOnceThenAPackBoughtUnpaidLeavesTheCoins() throws Exception {
		Game game = inMenu(Game.toMainMenu());
		// The starting stash comes from the app's resources, not from a constant in the test.
		int coins = game.activity.getResources().getInteger(R.integer.initial_coins_stash);
		assertEquals(coins, CoinsManager.getInstance().getNumCoins());
		assertEquals(coins, coinsShown(game));
		takeTheFreeCoins(game);
		// The button counts up to the new total, so the displayed count is read once the count-up
		// has been drawn.
		assertEquals(coins + 150, coinsShown(game));

		game.click(R.id.coins_button);
		assertTrue(game.popup() instanceof CoinsStoreViewController);
		assertEquals("$1.00", price(game, R.id.coins_store_buypack1));
		assertEquals("$2.00", price(game, R.id.coins_store_buypack2));
		assertEquals("$5.00", price(game, R.id.coins_store_buypack3));
		assertEquals("$10.00", price(game, R.id.coins_store_buypack4));
		// Unpaid, the buy leaves the store open, the coins as they were and the ads in place.
		game.click(R.id.coins_store_buypack3);
		assertTrue(game.popup() instanceof CoinsStoreViewController);
		assertEquals(coins + 150, CoinsManager.getInstance().getNumCoins());
		assertFalse(AdsManager.getInstance().hasPurchasedNoAds());
	}

	@Test
	public void aPaidPackAwardsItsCoinsIsConsumedAndEndsTheAds() throws Exception {
		Game game = inMenu(Game.toMainMenu());
		int coins = CoinsManager.getInstance().getNumCoins();
		takeTheFreeCoins(game);
		InAppBillingService.payNextPurchases(true);
		game.click(R.id.coins_button);
		game.click(R.id.coins_store_buypack2);
		assertTrue(game.popup() instanceof AwardWithSparklesToStoreViewController);
		// Pack 2 adds 7000 coins on top of the tutorial's 150, both to the total and to the
		// button.
		assertEquals(coins + 150 + 7000, CoinsManager.getInstance().getNumCoins());
		assertEquals(coins + 150 + 7000, coinsShown(game));
		assertTrue(AdsManager.getInstance().hasPurchasedNoAds());
		// The store holds no purchases afterwards, so the coin pack is consumed and can be bought
		// again.
		assertTrue(new InAppBillingService(game.activity).getPurchases().isEmpty());
	}

	@Test
	public void theMegaPackIsOfferedFromTheSecondSessionAndOnceBoughtLetsAlbumQuestionsIntoQuickPlay() throws Exception {
		Game first = inMenu(Game.toMainMenu());
		first.click(R.id.main_menu_play);
		first.waitFor(() -> first.content() instanceof PoolGameViewController, 5000);
		leaveTheGame(first);
		first.click(R.id.hearts_button);
		first.click(R.id.hearts_store_add_permanent_heart);
		tapPopup(first);
		// Ending this session makes the next launch a second session, when Play shows the mega
		// pack offer.
		first.controller.pause().stop().destroy();

		Game game = inMenu(Game.launch());
		game.closeTutorials();
		game.click(R.id.main_menu_play);
		assertTrue(game.popup() instanceof MegaPackOfferViewController);
		assertEquals("$13.00", ((TextView) game.activity.findViewById(R.id.mega_pack_store_item).findViewById(R.id.item_price)).getText().toString());
		TextView reference = (TextView) game.activity.findViewById(R.id.mega_pack_old_price_text_view);
		assertEquals("$26.00", reference.getText().toString());
		// Exactly one strikethrough span covers the six characters of "$26.00".
		assertEquals(1, ((Spanned) reference.getText()).getSpans(0, 6, StrikethroughSpan.class).length);
		// Unpaid, the buy still starts the game, but album questions stay excluded and 2 hearts
		// remain.
		game.click(R.id.mega_pack_buy_button);
		game.waitFor(() -> game.content() instanceof PoolGameViewController, 5000);
		assertFalse(albumQuestionsAllowed());
		assertEquals(2, HeartsManager.getInstance().getNumHearts());
		leaveTheGame(game);

		// Paid this time: the mega pack unlocks, and the next game lets album questions in.
		InAppBillingService.payNextPurchases(true);
		game.click(R.id.main_menu_play);
		assertTrue(game.popup() instanceof MegaPackOfferViewController);
		game.click(R.id.mega_pack_buy_button);
		game.idle(1000);
		assertTrue(game.popup() instanceof AwardWithSparklesToStoreViewController);
		assertTrue(MegaPackManager.getInstance().hasUnlockedMegaPack());
		tapPopup(game);
		game.waitFor(() -> game.content() instanceof PoolGameViewController, 5000);
		assertTrue(albumQuestionsAllowed());
		assertEquals(1, HeartsManager.getInstance().getNumHearts());
	}

	@Test
	public void offerWallAndTapjoyCreditsBecomeCoins() throws Exception {
		Game game = inMenu(Game.toMainMenu());
		int coins = CoinsManager.getInstance().getNumCoins();
		// offerWallShows is a static counter, so it is compared relative to its value now.
		int shows = SSAPublisher.offerWallShows;
		assertTrue(game.popup() instanceof TutorialWelcomeVC);
		game.activity.onBackPressed();
		game.idle(1000);
		game.click(R.id.main_menu_more_apps);
		assertEquals(shows + 1, SSAPublisher.offerWallShows);
		// back from the wall with nothing earned: no coins, the credits stay pending
		game.controller.pause().resume();
		game.idle(1000);
		assertEquals(coins, CoinsManager.getInstance().getNumCoins());
		// Coming back from the wall with nothing earned leaves offerWallPending set in these
		// preferences.
		assertTrue(game.activity.getSharedPreferences("", Context.MODE_PRIVATE).getBoolean("offerWallPending", false));
		// The 300 pending credits become coins on the next resume, and the pending flag is
		// cleared.
		SSAPublisher.setPendingCredits(300);
		game.controller.pause().resume();
		game.idle(1000);
		assertEquals(coins + 300, CoinsManager.getInstance().getNumCoins());
		assertFalse(game.activity.getSharedPreferences("", Context.MODE_PRIVATE).getBoolean("offerWallPending", true));

		// Tapjoy points become coins one for one: 40 more makes 340 above the start.
		TapjoyConnect.awardTapPoints(40);
		game.idle(1000);
		assertEquals(coins + 340, CoinsManager.getInstance().getNumCoins());

		takeTheFreeCoins(game);
		game.click(R.id.coins_button);
		// The Tapjoy row in the store opens the offer wall too, and no popup is left open.
		game.click(R.id.coins_store_tapjoy_banner_item);
		assertEquals(shows + 2, SSAPublisher.offerWallShows);
		assertTrue(game.popup() == null);
	}

	/** The first coins store visit is the tutorial with 150 free coins. */
	private static void takeTheFreeCoins(Game game) {
		int coins = CoinsManager.getInstance().getNumCoins();
		game.click(R.id.coins_button);
		// This only holds on the first visit, when the store opens inside its tutorial.
		assertTrue(game.popup() instanceof TutorialCoinsStoreVC);
		game.click(R.id.coins_store_buypack1);
		assertEquals(coins + 150, CoinsManager.getInstance().getNumCoins());
		tapPopup(game);
	}

	private static void leaveTheGame(Game game) {
		// Presses Back at most 20 times, idling a second each time, until the main menu is the
		// content.
		for (int i = 0; i < 20 && !(game.content() instanceof MainMenuViewController); i++) {
			game.activity.onBackPressed();
			game.idle(1000);
		}
		assertTrue(game.content() instanceof MainMenuViewController);
		// Waits for the menu's buttons so the tutorials shown on return can be closed.
		inMenu(game).closeTutorials();
	}

	private static boolean albumQuestionsAllowed() {
		// Reads the quick-play provider's private flag for album questions.
		return ReflectionHelpers.getField(PoolQuestionProvider.getInstance(), "areAlbumQuestionsAllowed");
	}

	private static void tapPopup(Game game) {
		// Tapping the popup's layout must be handled, which dismisses it.
		assertTrue(game.popup().relativeLayout.performClick());
		game.idle(1000);
	}

	/** The count the coins button shows once its 1 s count-up (on the wall clock) is drawn. */
	private static int coinsShown(Game game) throws InterruptedException {
		// The count-up runs on the wall clock, so the test really sleeps 1.1 s, then idles the
		// looper and draws a frame so the view shows its final number.
		Thread.sleep(1100);
		game.idle(1100);
		game.drawFrame();
		return ((IntegerTextViewShadowDips) game.activity.findViewById(R.id.coins_button_coins_text)).getCurrentNum();
	}

	private static String price(Game game, int row) {
		return ((TextView) game.activity.findViewById(row).findViewById(R.id.item_price)).getText().toString();
	}

	/** The main menu faded in, with the mid layer's buttons and the tutorial it shows after 300 ms. */
	private static Game inMenu(Game game) {
		// Waits up to 10 seconds, then one more second for the tutorial the menu shows after 300
		// ms.
		game.waitFor(() -> game.content().isFadedIn && game.activity.findViewById(R.id.coins_button) != null, 10000);
		game.idle(1000);
		return game;
	}
}
