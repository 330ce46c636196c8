package com.obroria.retosnovelas.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.search.SearchAdView;
import com.obroria.retos.ViewController;
import com.obroria.retosnovelas.Game;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.game.pool.PoolGameSummaryViewController;
import com.obroria.retosnovelas.game.pool.PoolGameViewController;
import com.obroria.retosnovelas.megapack.MegaPackOfferViewController;
import com.obroria.retosnovelas.tutorial.TutorialViewController;

/** J34: ad weights from the server, banners during questions, the interstitial before the summary, and the gates that hold ads back. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Before
	public void setUp() {
		ShadowChoreographer.setPaused(true); // the menu's endless sparkles would otherwise keep the looper busy forever
		System.setProperty("standin.adWeights", "tapjoy:0:2:3,admob:4:5"); // banners from AdMob only
	}

	@After
	public void tearDown() {
		System.clearProperty("standin.adWeights");
	}

	@Test
	public void secondSessionWeightsBannerAndInterstitial() throws Exception {
		Game first = Game.toMainMenu();
		first.idle(3000); // the menu's delayed tutorial check runs before the first session ends
		first.controller.pause().stop().destroy();
		Game game = Game.launch();
		Map<String, ?> weights = game.activity.getSharedPreferences("ads_providers", 0).getAll();
		assertEquals(0, weights.get("tapjoy_banner"));
		assertEquals(2, weights.get("tapjoy_interstitial"));
		assertEquals(3, weights.get("tapjoy_more_apps"));
		assertEquals(4, weights.get("admob_banner"));
		assertEquals(5, weights.get("admob_interstitial"));
		assertEquals(1, weights.get("admob_more_apps"));

		// no ad is ever cached, so the interstitial before the summary calls back at once and the summary follows
		assertTrue("banner during questions", playPoolGameSeeingBanner(game, R.id.main_menu_play));
		assertFalse("banner hidden after the game", hasBanner(game));
		assertEquals(View.GONE, game.activity.bannerSpace.getVisibility());
	}

	@Test
	public void noAdsInFirstSessionNorWithNoAds() throws Exception {
		Game game = Game.toMainMenu();
		assertFalse("first session", playPoolGameSeeingBanner(game, R.id.main_menu_play));
		game.controller.pause().stop().destroy();

		// what any purchase leaves behind
		game.activity.getSharedPreferences("ads_manager", 0).edit().putBoolean("no_ads", true).commit();
		game = Game.launch();
		assertFalse("no_ads", playPoolGameSeeingBanner(game, R.id.main_menu_play));
	}

	/** Plays a pool game without answering, from Play until its summary shows; tells whether an AdMob banner was placed meanwhile. */
	private static boolean playPoolGameSeeingBanner(Game game, int playButton) {
		ViewController before = game.content();
		boolean banner = false;
		for (int t = 0; !(game.content() instanceof PoolGameSummaryViewController) || game.content() == before; t += 200) {
			assertTrue("no summary: " + game.content() + " " + game.popup(), t < 120000);
			if (game.popup() instanceof TutorialViewController && game.activity.findViewById(R.id.tutorial_close_button) != null) {
				game.click(R.id.tutorial_close_button);
			} else if (game.popup() instanceof MegaPackOfferViewController) {
				game.click(R.id.store_cancel);
			} else if (game.content() == before) {
				game.click(playButton); // taps before the screen is ready are ignored
			}
			banner |= game.content() instanceof PoolGameViewController && hasBanner(game);
			game.idle(200);
		}
		game.idle(1000);
		return banner;
	}

	private static boolean hasBanner(Game game) {
		ViewGroup space = game.activity.bannerSpace;
		for (int i = 0; i < space.getChildCount(); i++) {
			if (space.getChildAt(i) instanceof SearchAdView) return true;
		}
		return false;
	}
}
