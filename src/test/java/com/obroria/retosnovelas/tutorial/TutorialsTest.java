package com.obroria.retosnovelas.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.retos.RetosActivity.Layer;
import com.obroria.retos.customviewcontrollers.PopinTextViewController;
import com.obroria.retos.customviewcontrollers.QuickPopinTextViewController;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retosnovelas.Game;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.albums.AlbumsViewController;
import com.obroria.retosnovelas.mainmenu.MainMenuViewController;
import com.obroria.retosnovelas.midlayer.options.BackButton;
import com.obroria.retosnovelas.midlayer.options.SoundToggleButton;
import com.obroria.retosnovelas.midlayer.options.TutorialToggleButton;
import com.obroria.retosnovelas.tutorial.viewcontrollers.TutorialAlbumsVC;
import com.obroria.retosnovelas.tutorial.viewcontrollers.TutorialOptionsVC;
import com.obroria.retosnovelas.tutorial.viewcontrollers.TutorialWelcomeVC;

/** Tutorials and the options menu: its seal, ribbon and buttons, and Back (J30, J31, J41). */
@RunWith(RobolectricTestRunner.class)
public class TutorialsTest {
	private Game game;

	@Before
	public void framesAtTheirTime() {
		// frames come at their time on the looper's clock: the endless sparkles do not hold the looper
		ShadowChoreographer.setPaused(true);
	}

	@Test
	public void welcomeShowsOnceTheRibbonTurnsSoundOffAndOnAndTheTutorialToggleTurnsTutorialsOff() throws Exception {
		game = Game.toMainMenu();
		game.waitFor(() -> game.popup() instanceof TutorialWelcomeVC, 5000);
		// the welcome lends Play and has no close button: Back closes it, and that consumes it
		game.activity.onBackPressed();
		game.idle(1000);
		assertNull(game.popup());
		// closed during its fade-in, it holds back no popup queued after it
		PopinTextViewController queued = new PopinTextViewController(game.activity, "");
		queued.setTransitionController(game.activity.transitionControllers.get(Layer.Popup));
		queued.showView(true);
		game.idle(1000);
		assertSame(queued, game.popup());

		game = Game.launch();
		game.waitFor(() -> game.popup() != null, 5000);
		assertTrue("the options tutorial comes instead of the welcome", game.popup() instanceof TutorialOptionsVC);
		game.closeTutorials();
		game.idle(1000);
		SharedPreferences tutorials = game.activity.getSharedPreferences("tutorials", Context.MODE_PRIVATE);
		assertTrue(tutorials.getBoolean("tutorial_shown_welcome", false) && tutorials.getBoolean("tutorial_shown_options", false));

		// the seal opens the ribbon and closes it again
		game.click(R.id.options_menu_seal);
		game.waitFor(() -> option(SoundToggleButton.class).isEnabled(), 5000);
		game.click(R.id.options_menu_seal);
		assertFalse(option(SoundToggleButton.class).isEnabled());
		game.idle(3000);

		// sound: music and effects go off together, saved, and SoundManager obeys; a second tap turns them on
		SharedPreferences settings = game.activity.getSharedPreferences("", Context.MODE_PRIVATE);
		ShadowSoundPool sounds = shadowOf((SoundPool) ReflectionHelpers.getField(SoundManager.getInstance(), "soundPool"));
		assertTrue(musicPlaying());
		openRibbon();
		sounds.clearPlayed();
		tapOption(SoundToggleButton.class);
		assertFalse(settings.getBoolean("music", true) || settings.getBoolean("sound_effects", true));
		assertTrue(game.popup() instanceof QuickPopinTextViewController);
		assertFalse(musicPlaying());
		assertFalse("the button's own click sound is not played", sounds.wasResourcePlayed(R.raw.rn_boton_1_seleccion));
		game.idle(3000);
		tapOption(SoundToggleButton.class);
		assertTrue(settings.getBoolean("music", false) && settings.getBoolean("sound_effects", false));
		assertTrue(musicPlaying());
		assertTrue(sounds.wasResourcePlayed(R.raw.rn_boton_1_seleccion));
		game.idle(3000);

		// the tutorial toggle turns tutorials off: the albums screen shows none; the ribbon's Back goes back
		tapOption(TutorialToggleButton.class);
		assertFalse(tutorials.getBoolean("tutorials_enabled", true));
		game.idle(3000);
		game.click(R.id.main_menu_albums);
		game.idle(3000);
		assertTrue(game.content() instanceof AlbumsViewController);
		assertNull(game.popup());
		tapOption(BackButton.class);
		game.idle(1000);
		assertTrue(game.content() instanceof MainMenuViewController);

		// turned on again, every tutorial is reset and the albums tutorial shows
		tapOption(TutorialToggleButton.class);
		assertEquals(1, tutorials.getAll().size());
		assertTrue(tutorials.getBoolean("tutorials_enabled", false));
		game.idle(3000);
		game.click(R.id.main_menu_albums);
		game.waitFor(() -> game.popup() instanceof TutorialAlbumsVC, 5000);
	}

	private boolean musicPlaying() {
		return ReflectionHelpers.getField(SoundManager.getInstance(), "isPlayingMusic");
	}

	private View option(Class<?> kind) {
		ViewGroup items = (ViewGroup) game.activity.findViewById(R.id.options_menu_items);
		for (int i = 0; i < items.getChildCount(); i++) {
			if (kind.isInstance(items.getChildAt(i))) {
				return items.getChildAt(i);
			}
		}
		throw new AssertionError("no " + kind.getSimpleName() + " in the ribbon");
	}

	/** Opens the ribbon with the seal when it is closed: its buttons are enabled once it is in place. */
	private void openRibbon() {
		if (!option(BackButton.class).isEnabled()) {
			game.click(R.id.options_menu_seal);
			game.waitFor(() -> option(BackButton.class).isEnabled(), 5000);
		}
	}

	/** Taps this ribbon button, opening the ribbon first when it is closed. */
	private void tapOption(Class<?> kind) {
		openRibbon();
		View button = option(kind);
		assertTrue(button.isShown() && button.isEnabled());
		assertTrue(button.performClick());
		game.idle(500);
	}
}
