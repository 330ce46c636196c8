/*
 * Tests for buying the second coins pack through the carrier store path. onTelcel sets the
 * standin.carrier property before launch, and toCoinsStore waits until the params report that
 * carrier with telcomId 1. toCoinsStore first uses up the coins store tutorial, so that the second
 * visit opens the real store, and it can store a phone number under "phoneNumber" in the default
 * preferences. With a number, the purchase is recorded by StandInServer and paid only if
 * setTelcelPays(true) was called; without one, an SMS is sent instead, and no reply ever comes.
 * offTelcel clears both settings.
 */
package com.obroria.retosnovelas.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSmsManager;

import android.telephony.SmsManager;
import android.widget.TextView;

import com.obroria.retos.customviewcontrollers.AwardWithSparklesToStoreViewController;
import com.obroria.retos.telcel.telcelcustomviewcontrollers.SelectStoreViewController;
import com.obroria.retos.telcel.telcelcustomviewcontrollers.TelcelIAPPopUpViewController;
import com.obroria.retosnovelas.Game;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.coins.CoinsManager;
import com.obroria.retosnovelas.coins.CoinsStoreViewController;
import com.obroria.retosnovelas.data.params.NovelasParams;
import com.obroria.retosnovelas.tutorial.viewcontrollers.TutorialCoinsStoreVC;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TelcelTest {

	@Before
	public void onTelcel() {
		ShadowChoreographer.setPaused(true);
		System.setProperty("standin.carrier", "334020");
	}

	@After
	public void offTelcel() {
		System.clearProperty("standin.carrier");
		// Resets the server to unpaid so that a paid test does not leak into the others.
		StandInServer.setTelcelPays(false);
	}

	@Test
	public void aCoinsPackBoughtThroughTelcelWithAStoredNumberEndsUnpaid() throws Exception {
		Game game = toCoinsStore("5512345678");
		int coins = CoinsManager.getInstance().getNumCoins();
		buyThroughTelcel(game);
		// A failed purchase shows this message and re-enables the button. No coins are added, and
		// one purchase is recorded with the stored number, telcomId 1, the pack's sku and paid
		// false.
		game.waitFor(() -> "Error en la transacción".equals(message(game)), 15000);
		assertTrue(game.activity.findViewById(R.id.telcel_button).isEnabled());
		assertEquals(coins, CoinsManager.getInstance().getNumCoins());
		List<Map<String, Object>> purchases = StandInServer.telcelPurchases();
		assertEquals(1, purchases.size());
		assertEquals("5512345678", purchases.get(0).get("number"));
		assertEquals("1", purchases.get(0).get("telcomId"));
		assertEquals("com.obroria.retonovelas.coins6", purchases.get(0).get("sku"));
		assertEquals(false, purchases.get(0).get("paid"));
	}

	@Test
	public void withoutANumberTheSmsIsSentAndWithoutItsReplyThePurchaseFails() throws Exception {
		Game game = toCoinsStore(null);
		int coins = CoinsManager.getInstance().getNumCoins();
		buyThroughTelcel(game);
		// With no number, the purchase goes out as an SMS instead.
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("11111", sms.getDestinationAddress());
		// The message holds telcomId 1 and the sku, then a 10-character alphanumeric code that
		// differs per purchase, which is why it is matched by pattern.
		assertTrue(sms.getText(), sms.getText().matches("3, 1, com\\.obroria\\.retonovelas\\.coins6, [A-Za-z0-9]{10}"));
		game.waitFor(() -> "Error en la transacción".equals(message(game)), 15000);
		assertEquals(coins, CoinsManager.getInstance().getNumCoins());
		// Without the SMS reply, nothing reaches the server's purchase list.
		assertTrue(StandInServer.telcelPurchases().isEmpty());
	}

	@Test
	public void aCoinsPackPaidThroughTelcelAwardsItsCoins() throws Exception {
		Game game = toCoinsStore("5512345678");
		int coins = CoinsManager.getInstance().getNumCoins();
		StandInServer.setTelcelPays(true);
		buyThroughTelcel(game);
		game.waitFor(() -> game.popup() instanceof AwardWithSparklesToStoreViewController, 15000);
		// A paid purchase of the second pack adds 7000 coins and marks the recorded purchase as
		// paid.
		assertEquals(coins + 7000, CoinsManager.getInstance().getNumCoins());
		assertEquals(true, StandInServer.telcelPurchases().get(0).get("paid"));
	}

	/** Main menu on the Telcel carrier, the free coins tutorial taken, the phone number stored (if any), the coins store shown. */
	private static Game toCoinsStore(String phoneNumber) throws Exception {
		Game game = Game.toMainMenu();
		game.waitFor(() -> game.content().isFadedIn && game.activity.findViewById(R.id.coins_button) != null, 10000);
		NovelasParams params = (NovelasParams) game.activity.params;
		// The carrier flag is set after launch, so the test waits for it instead of reading it at
		// once.
		game.waitFor(() -> params.isTelcel, 5000);
		assertEquals(1, params.telcomId);
		game.click(R.id.coins_button);
		assertTrue(game.popup() instanceof TutorialCoinsStoreVC);
		// The tutorial's first pack is taken and its award popup tapped away, so the next visit
		// opens the real store.
		game.click(R.id.coins_store_buypack1);
		assertTrue(game.popup().relativeLayout.performClick());
		game.idle(1000);
		if (phoneNumber != null) {
			// The number must be stored before the store opens.
			game.activity.getSharedPreferences("", 0).edit().putString("phoneNumber", phoneNumber).commit();
		}
		game.click(R.id.coins_button);
		assertTrue(game.popup() instanceof CoinsStoreViewController);
		return game;
	}

	private static void buyThroughTelcel(Game game) {
		// The second pack opens the store choice, then the carrier popup, whose button starts the
		// purchase.
		game.click(R.id.coins_store_buypack2);
		assertTrue(game.popup() instanceof SelectStoreViewController);
		game.click(R.id.select_telcel_button);
		assertTrue(game.popup() instanceof TelcelIAPPopUpViewController);
		game.click(R.id.telcel_button);
	}

	private static String message(Game game) {
		return ((TextView) game.activity.findViewById(R.id.telcel_mensaje)).getText().toString();
	}
}
