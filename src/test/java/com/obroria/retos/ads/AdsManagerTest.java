/*
 * Checks AdsManager's weighted draw of interstitial and banner providers. It waits until the
 * server's weights have reached the ads_providers preferences, then sets weights directly on the
 * "tapjoy" and "admob" providers and counts the draws.
 */
package com.obroria.retos.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.obroria.retosnovelas.Game;

/** J34: the weighted draw of ad providers, over the game's own providers (Tapjoy, AdMob). */
@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

	@Test
	public void drawsProvidersByWeight() throws Exception {
		Game game = Game.toMainMenu();
		game.waitFor(() -> game.activity.getSharedPreferences("ads_providers", 0).contains("admob_interstitial"), 5000); // the server's weights came
		AdsManager ads = AdsManager.getInstance();
		AdsProvider tapjoy = provider(ads, "tapjoy");
		AdsProvider admob = provider(ads, "admob");

		tapjoy.setInterstitialWeight(1);
		admob.setInterstitialWeight(3);
		int admobDraws = 0;
		// With weights 1 and 3 the expected admob share is 3/4, about 3000 of 4000 draws; one
		// standard deviation is sqrt(4000·0.75·0.25) ≈ 27, so the window of ±200 is about seven of
		// them.
		for (int i = 0; i < 4000; i++) {
			if (ads.getNextInterstitialAdsProvider() == admob) admobDraws++;
		}
		assertTrue("about 3 in 4: " + admobDraws, admobDraws > 2800 && admobDraws < 3200);

		tapjoy.setBannerWeight(0);
		admob.setBannerWeight(2);
		for (int i = 0; i < 100; i++) {
			assertEquals("a weight of 0 is never drawn", admob, ads.getNextBannerAdsProvider());
		}
		// With every banner weight at zero, the draw returns null instead of a provider.
		admob.setBannerWeight(0);
		assertNull("nothing to draw", ads.getNextBannerAdsProvider());
	}

	/**
	 * Finds a provider by its getName value and fails the test when none matches, rather than
	 * returning null.
	 */
	private static AdsProvider provider(AdsManager ads, String name) {
		for (AdsProvider p : ads.adsProviders) {
			if (p.getName().equals(name)) return p;
		}
		throw new AssertionError("no provider " + name);
	}
}
