/*
 * Drives AppRater through the show_attempt_count counter in the "apprater" preferences. The tests
 * either play pool games to their summary or call checkShowAppRate directly, then check the latest
 * showing dialog after each step. The counter is seeded so that count 7 comes next or one step
 * later. Buttons are found by their Spanish labels in the dialog's view tree. The dialog is
 * asserted only at counts 7 and 14, and the counter stops rising once "No, gracias" sets
 * dont_show_again.
 */
package com.obroria.retos.apprater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obroria.retos.ViewController;
import com.obroria.retosnovelas.Game;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.game.pool.PoolGameSummaryViewController;
import com.obroria.retosnovelas.megapack.MegaPackOfferViewController;
import com.obroria.retosnovelas.tutorial.TutorialViewController;

/** J36: every 7th game summary asks for a rating; "No, gracias" stops it, "Más tarde" waits, "Sí" opens the store. */
@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

	/**
	 * Set before each test because Game.toMainMenu already runs the looper while it starts the
	 * activity.
	 */
	@Before
	public void framesFollowTheClock() {
		// the menu's endless sparkles would otherwise keep the looper busy forever
		ShadowChoreographer.setPaused(true);
	}

	@Test
	public void shownOnSeventhSummaryUntilNo() throws Exception {
		Game game = Game.toMainMenu();
		SharedPreferences prefs = game.activity.getSharedPreferences("apprater", 0);
		// Seeded at 5, so the first summary makes it 6 with no dialog and the second makes it 7.
		prefs.edit().putInt("show_attempt_count", 5).commit(); // five summaries seen before

		playPoolGame(game, R.id.main_menu_play);
		assertEquals(6, prefs.getInt("show_attempt_count", 0));
		assertTrue(shownDialog() == null);

		playPoolGame(game, R.id.summary_play_again_button);
		assertEquals(7, prefs.getInt("show_attempt_count", 0));
		Dialog dialog = shownDialog();
		assertEquals(game.activity.getString(R.string.app_rater_title), shadowOf(dialog).getTitle().toString());
		button(dialog, "No, gracias").performClick();
		assertFalse(dialog.isShowing());
		assertTrue(prefs.getBoolean("dont_show_again", false));
	}

	@Test
	public void laterWaitsNoStopsYesOpensStore() throws Exception {
		Game game = Game.toMainMenu();
		SharedPreferences prefs = game.activity.getSharedPreferences("apprater", 0);
		// At 6, the direct call below raises it to 7 and shows the dialog without playing a game.
		prefs.edit().putInt("show_attempt_count", 6).commit();
		AppRater.checkShowAppRate(game.activity);
		button(shownDialog(), "Más tarde").performClick();
		assertFalse(prefs.getBoolean("dont_show_again", false));
		// After "Más tarde", the calls for counts 8 to 13 stay silent; the call after the loop is
		// count 14, the next multiple of 7.
		for (int i = 8; i <= 13; i++) {
			AppRater.checkShowAppRate(game.activity);
			assertTrue("only every 7th", shownDialog() == null);
		}
		AppRater.checkShowAppRate(game.activity);
		button(shownDialog(), "No, gracias").performClick();
		for (int i = 15; i <= 28; i++) {
			AppRater.checkShowAppRate(game.activity);
			assertTrue("never after no", shownDialog() == null);
		}
		// Fourteen calls after "No, gracias" left the counter at 14, so it no longer advances once
		// dont_show_again is set.
		assertEquals(14, prefs.getInt("show_attempt_count", 0));

		// Clearing the file also removes dont_show_again, so the dialog can show again at count 7
		// for the "Sí" path.
		prefs.edit().clear().putInt("show_attempt_count", 6).commit();
		AppRater.checkShowAppRate(game.activity);
		button(shownDialog(), "Sí").performClick();
		Intent store = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store is opened with a market URI built from the package name.
		assertEquals("market://details?id=" + game.activity.getPackageName(), store.getDataString());
		assertTrue(prefs.getBoolean("dont_show_again", false));
	}

	/** From the main menu or a summary, plays a pool game without answering until the clock runs out and the summary shows. */
	private static void playPoolGame(Game game, int playButton) {
		ViewController before = game.content();
		// Loops until a summary is shown that is a new controller, not the one on entry, so a
		// replay started from a summary waits for the next one. The cap of 120000 ms at 200 ms a
		// step allows up to 600 polls.
		for (int t = 0; !(game.content() instanceof PoolGameSummaryViewController) || game.content() == before; t += 200) {
			assertTrue("no summary", t < 120000);
			// Tutorial and mega-pack popups cover the screen and are closed before play is tapped;
			// the tutorial branch also needs its close button to exist yet.
			if (game.popup() instanceof TutorialViewController && game.activity.findViewById(R.id.tutorial_close_button) != null) {
				game.click(R.id.tutorial_close_button);
			} else if (game.popup() instanceof MegaPackOfferViewController) {
				game.click(R.id.store_cancel);
			} else if (game.content() == before) {
				game.click(playButton); // taps before the screen is ready are ignored
			}
			game.idle(200);
		}
		// The extra 2 s lets work started by the new summary run before the caller reads the
		// counter and the dialog.
		game.idle(2000);
	}

	private static Dialog shownDialog() {
		// Only a dialog still showing counts, so an earlier dismissed dialog reads as null.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private static Button button(Dialog dialog, String text) {
		Button found = find(dialog.getWindow().getDecorView(), text);
		assertTrue("no button " + text, found != null);
		return found;
	}

	/**
	 * Searches the view tree depth first for a Button whose text matches exactly, and returns the
	 * first match or null.
	 */
	private static Button find(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) return (Button) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button b = find(((ViewGroup) view).getChildAt(i), text);
				if (b != null) return b;
			}
		}
		return null;
	}
}
