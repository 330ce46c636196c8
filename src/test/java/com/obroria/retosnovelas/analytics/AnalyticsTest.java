/*
 * Follows two sessions and checks what the analytics libraries record: Flurry sessions and events
 * in FlurryAgent.openSessions and FlurryAgent.events, and Google Analytics hits in
 * Tracker.sentHits, keyed by measurement-protocol parameters such as &t for the hit type, &cd for
 * the screen name and &ic, &ip and &iq for an item's code, price and quantity. Both lists are
 * static, so the test clears them before launching. The helpers copy the matching entries while
 * holding each list's lock.
 */
package com.obroria.retosnovelas.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import com.android.vending.billing.InAppBillingService;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.Tracker;
import com.obroria.retosnovelas.Game;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.tutorial.TutorialViewController;
import com.obroria.retosnovelas.tutorial.viewcontrollers.TutorialCoinsStoreVC;

/** J39: Flurry events, Google Analytics screens and the ecommerce hit of a purchase reach their stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	@Before
	public void framesFollowTheClock() {
		// Frames then run on the looper's clock, so idling ends.
		ShadowChoreographer.setPaused(true); // the menu's endless sparkles would otherwise keep the looper busy forever
	}

	@After
	public void unpaid() {
		// Payment is static, so it is reset for the next test.
		InAppBillingService.payNextPurchases(false);
	}

	@Test
	public void screensEventsAndPurchaseHit() throws Exception {
		Tracker.sentHits.clear();
		FlurryAgent.events.clear();
		Game first = Game.toMainMenu();
		assertTrue(FlurryAgent.openSessions > 0);
		first.waitFor(() -> first.popup() instanceof TutorialViewController, 5000); // the welcome tutorial, which waits for Play
		assertTrue(screens().contains("main_menu"));
		first.click(R.id.main_menu_play);
		assertTrue(screens().contains("pool_game"));
		// Event values are strings; starting a quick game leaves one of two hearts.
		assertEquals("one of two hearts left", "1", event("juego_rapido").get("numero_corazones"));
		// Ending the first session makes the next launch a second session, which shows the options
		// tutorial instead of the welcome one.
		first.controller.pause().stop().destroy();

		Game game = Game.launch();
		game.waitFor(() -> game.popup() instanceof TutorialViewController, 5000); // the options tutorial
		game.click(R.id.tutorial_close_button);
		game.click(R.id.coins_button);
		game.waitFor(() -> game.popup() instanceof TutorialCoinsStoreVC, 5000); // the first store comes inside its tutorial
		assertTrue(screens().contains("tienda_monedas"));
		Map<String, String> store = event("tienda_monedas");
		assertEquals("installed today", "0", store.get("dias_desde_install"));
		assertTrue(store.containsKey("numero_monedas") && store.containsKey("numero_corazones_max") && store.containsKey("numero_packs"));

		InAppBillingService.payNextPurchases(true);
		game.click(R.id.coins_store_buypack2);
		// The purchase hit comes after the click, so the test waits until there is exactly one
		// item hit.
		game.waitFor(() -> hits("item").size() == 1, 5000);
		Map<String, String> item = hits("item").get(0);
		assertEquals("com.obroria.retonovelas.coins_6", item.get("&ic"));
		assertEquals("2.0", item.get("&ip"));
		assertEquals("1", item.get("&iq"));
		assertEquals("true", event("final_compra_google").get("exito_compra"));
		// Any completed purchase also sets no_ads in the ads_manager preferences.
		assertTrue("a purchase removes the ads", game.activity.getSharedPreferences("ads_manager", 0).getBoolean("no_ads", false));
	}

	private static List<Map<String, String>> hits(String type) {
		List<Map<String, String>> found = new ArrayList<>();
		synchronized (Tracker.sentHits) {
			// Keeps only the hits whose &t equals the type asked for.
			for (Map<String, String> hit : Tracker.sentHits) if (type.equals(hit.get("&t"))) found.add(hit);
		}
		return found;
	}

	private static List<String> screens() {
		List<String> names = new ArrayList<>();
		for (Map<String, String> hit : hits("screenview")) names.add(hit.get("&cd"));
		return names;
	}

	private static Map<String, String> event(String name) {
		synchronized (FlurryAgent.events) {
			for (FlurryAgent.Event e : FlurryAgent.events) if (e.name.equals(name)) return e.params;
		}
		// Reached only when no event has that name, so the test fails with the name given.
		throw new AssertionError("no Flurry event " + name);
	}
}
