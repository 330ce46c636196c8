package com.obroria.retosnovelas;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts the game in its host: the server stand-in, NovelasActivity to the main menu, a PNG of the window. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Game game = Game.toMainMenu();
		File png = new File("target/start.png");
		game.screenshot(png);
		System.out.println("Main menu shown; window written to " + png.getAbsolutePath());
	}
}
