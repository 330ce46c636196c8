/*
 * Starts the game through Game.toMainMenu and checks the loaded content and params. It then drives
 * content refreshes through the standin.* system properties, which choose the announced and served
 * content versions. A file whose version differs from the announced one is dropped, and each pause
 * and resume fetches again. The @After step clears both properties so later tests get the
 * defaults.
 */
package com.obroria.retosnovelas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import com.obroria.retosnovelas.mainmenu.MainMenuViewController;
import com.obroria.retosnovelas.tutorial.TutorialViewController;

@RunWith(RobolectricTestRunner.class)
public class NovelasActivityTest {

	@After
	public void defaultContentVersion() {
		// Runs after every test, pass or fail, so a failed test cannot leave versions set for the
		// next one.
		System.clearProperty("standin.contentVersion");
		System.clearProperty("standin.contentFileVersion");
	}

	@Test
	public void startsThroughLogoAndLoadingToMainMenuWithDataLoaded() throws Exception {
		Game game = Game.toMainMenu();
		assertTrue(game.content() instanceof MainMenuViewController);
		assertTrue(game.activity.novelasContent.albums.length >= 4);
		assertTrue(game.activity.novelasContent.questionsPool.length > 0);
		// 60 is the gameDuration expected from the params served at start.
		assertEquals(60, game.activity.novelasParams.gameDuration);
		// only the params that the server stand-in answered are saved to external storage
		assertTrue(new File(game.activity.getExternalFilesDir(null), "rn_params.json").exists());
		assertTrue(game.popup() instanceof TutorialViewController);
	}

	@Test
	public void newerContentIsDownloadedAndALaterResumeRefreshesAgain() throws Exception {
		// a content file whose version is not the one the params announce is dropped, and the load reports back
		System.setProperty("standin.contentVersion", "2");
		System.setProperty("standin.contentFileVersion", "3");
		Game game = Game.toMainMenu();
		Object dataManager = ReflectionHelpers.getField(game.activity, "dataManager");
		// Waits on the private isBusy flag so the first load, with its rejected file, has finished
		// before the version is read; version 1 shows the newer file was not taken.
		game.waitFor(() -> !(Boolean) ReflectionHelpers.getField(dataManager, "isBusy"), 20000);
		assertEquals(1, game.activity.novelasContent.version);

		// With the file version no longer overridden, the file matches the announced version 2,
		// and the pause and resume triggers a new fetch.
		System.clearProperty("standin.contentFileVersion");
		game.controller.pause().resume();
		game.waitFor(() -> game.activity.novelasContent.version == 2, 20000);
		assertTrue(new File(game.activity.getExternalFilesDir(null), "rn_content.json").exists());

		// Raising the announced version to 3 checks that a second refresh also replaces the
		// content, not only the first.
		System.setProperty("standin.contentVersion", "3");
		game.controller.pause().resume();
		game.waitFor(() -> game.activity.novelasContent.version == 3, 20000);
		assertTrue(game.activity.novelasContent.albums.length >= 4);
	}
}
