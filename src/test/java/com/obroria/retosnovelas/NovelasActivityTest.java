package com.obroria.retosnovelas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.obroria.retosnovelas.mainmenu.MainMenuViewController;
import com.obroria.retosnovelas.tutorial.TutorialViewController;

@RunWith(RobolectricTestRunner.class)
public class NovelasActivityTest {

	@After
	public void defaultContentVersion() {
		System.clearProperty("standin.contentVersion");
	}

	@Test
	public void startsThroughLogoAndLoadingToMainMenuWithDataLoaded() throws Exception {
		Game game = Game.toMainMenu();
		assertTrue(game.content() instanceof MainMenuViewController);
		assertTrue(game.activity.novelasContent.albums.length >= 4);
		assertTrue(game.activity.novelasContent.questionsPool.length > 0);
		assertEquals(60, game.activity.novelasParams.gameDuration);
		// only the params that the server stand-in answered are saved to external storage
		assertTrue(new File(game.activity.getExternalFilesDir(null), "rn_params.json").exists());
		assertTrue(game.popup() instanceof TutorialViewController);
	}

	@Test
	public void newerContentIsDownloadedAndALaterResumeRefreshesAgain() throws Exception {
		System.setProperty("standin.contentVersion", "2");
		Game game = Game.toMainMenu();
		game.waitFor(() -> game.activity.novelasContent.version == 2, 20000);
		assertTrue(new File(game.activity.getExternalFilesDir(null), "rn_content.json").exists());

		System.setProperty("standin.contentVersion", "3");
		game.controller.pause().resume();
		game.waitFor(() -> game.activity.novelasContent.version == 3, 20000);
		assertTrue(game.activity.novelasContent.albums.length >= 4);
	}
}
