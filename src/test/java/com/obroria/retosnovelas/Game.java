package com.obroria.retosnovelas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.obroria.retos.RetosActivity.Layer;
import com.obroria.retos.ViewController;
import com.obroria.retosnovelas.game.QuestionGame;
import com.obroria.retosnovelas.game.pool.PoolGameViewController;
import com.obroria.retosnovelas.game.question.Question;
import com.obroria.retosnovelas.game.question.QuestionViewController;
import com.obroria.retosnovelas.mainmenu.MainMenuViewController;
import com.obroria.retosnovelas.tutorial.TutorialViewController;

import standin.server.StandInServer;

/** Starts NovelasActivity as the launcher would, with the server stand-in up, and drives it for the tests. */
public class Game {
	public final ActivityController<NovelasActivity> controller;
	public final NovelasActivity activity;

	private Game() {
		// a device's external storage, where the game keeps downloaded data
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		controller = Robolectric.buildActivity(NovelasActivity.class).setup();
		activity = controller.get();
	}

	/** A fresh start (server state reset) that answers the Facebook prompt with No and runs to the main menu. */
	public static Game toMainMenu() throws Exception {
		StandInServer.start();
		StandInServer.reset();
		dropKeptManagers();
		return launch();
	}

	/** A fresh start that answers the Facebook prompt with Yes (the stand-in's player logs in) and runs to the main menu. */
	public static Game toMainMenuWithFacebook() throws Exception {
		return toMainMenuWithFacebook(() -> {});
	}

	/** As toMainMenuWithFacebook(), with the server stand-in prepared by the caller after its reset (what others posted before). */
	public static Game toMainMenuWithFacebook(Runnable prepareServer) throws Exception {
		StandInServer.start();
		StandInServer.reset();
		prepareServer.run();
		dropKeptManagers();
		Game game = new Game();
		game.waitFor(() -> game.popup() instanceof com.obroria.retos.customviewcontrollers.ConfirmationPopupViewController, 10000);
		game.click(R.id.confirmation_button_yes);
		game.waitFor(() -> game.content() instanceof MainMenuViewController, 20000);
		return game;
	}

	/**
	 * A fresh installation runs in a fresh process, but the tests of one JVM share the app's static fields:
	 * the managers whose init keeps the first instance (and with it an earlier test's preferences) are dropped.
	 */
	private static void dropKeptManagers() {
		for (Class<?> kept : new Class<?>[] { com.obroria.retosnovelas.hearts.HeartsManager.class,
				com.obroria.retosnovelas.coins.CoinsManager.class, com.obroria.retosnovelas.tutorial.TutorialManager.class,
				com.obroria.retosnovelas.achievements.AchievementsManager.class,
				com.obroria.retosnovelas.notifications.RNNotificationsManager.class }) {
			ReflectionHelpers.setStaticField(kept, "ourInstance", null);
		}
		ReflectionHelpers.setStaticField(com.obroria.retos.ads.AdsProvider.class, "preferences", null); // the ad weights' file, taken once
		com.facebook.Session.setActiveSession(null); // the Facebook SDK's session lives in the process too
		((java.util.Map<?, ?>) ReflectionHelpers.getField(com.google.android.gms.games.Games.Leaderboards, "bestScores")).clear(); // and Play Games' scores
	}

	/** Another start of the game in the same installation (preferences and files kept). */
	public static Game launch() {
		Game game = new Game();
		game.waitFor(() -> game.popup() instanceof com.obroria.retos.customviewcontrollers.ConfirmationPopupViewController, 10000);
		game.click(R.id.confirmation_button_no);
		game.waitFor(() -> game.content() instanceof MainMenuViewController, 20000);
		return game;
	}

	/** Another start in the same installation that answers the Facebook prompt with No, not waiting for the main menu. */
	public static Game launchPastFacebookPrompt() {
		Game game = new Game();
		game.waitFor(() -> game.popup() instanceof com.obroria.retos.customviewcontrollers.ConfirmationPopupViewController, 10000);
		game.click(R.id.confirmation_button_no);
		return game;
	}

	/** Another start after a Facebook login: the player is logged in again without a prompt. */
	public static Game launchLoggedIn() {
		Game game = new Game();
		game.waitFor(() -> game.content() instanceof MainMenuViewController, 20000);
		return game;
	}

	/** Closes the tutorial popups shown now, with their close button, as a player would. */
	public void closeTutorials() {
		while (popup() instanceof TutorialViewController) {
			click(R.id.tutorial_close_button);
		}
	}

	public ViewController content() {
		return current(Layer.Content);
	}

	public ViewController popup() {
		return current(Layer.Popup);
	}

	public ViewController current(Layer layer) {
		return activity.transitionControllers == null || activity.transitionControllers.get(layer) == null ? null
				: activity.transitionControllers.get(layer).currentViewController;
	}

	/** Runs the main looper for ms of its clock, letting background threads work in between. */
	public void idle(long ms) {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep(2);
		}
	}

	/** Runs the looper until the condition holds, failing after maxMs of the looper's clock. */
	public void waitFor(BooleanSupplier condition, long maxMs) {
		for (long t = 0; !condition.getAsBoolean(); t += 50) {
			assertTrue("timed out waiting", t < maxMs);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep(5);
		}
	}

	/** Clicks the shown view with this id, as a player's tap, then lets the looper run. */
	public void click(int id) {
		View view = activity.findViewById(id);
		assertTrue("no view " + activity.getResources().getResourceEntryName(id), view != null);
		assertTrue(view.performClick());
		idle(1000);
	}

	/** Taps the question's answer button that shows its right answer, or one that shows a wrong one. */
	public static void answer(QuestionViewController questionViewController, boolean right) {
		Question question = ReflectionHelpers.getField(questionViewController, "question");
		for (int id : new int[] { R.id.question_answer_a, R.id.question_answer_b, R.id.question_answer_c, R.id.question_answer_d }) {
			View button = questionViewController.relativeLayout.findViewById(id);
			String text = ((TextView) button.findViewById(R.id.question_answer_text)).getText().toString();
			if (text.equals(question.correctAnswer) == right) {
				assertTrue(button.performClick());
				return;
			}
		}
	}

	/** Plays the pool game on screen until the condition holds: closes the tutorials, answers the first question right, no other. */
	public void playUntil(BooleanSupplier condition) {
		PoolGameViewController pool = (PoolGameViewController) content();
		boolean answered = false;
		for (int step = 0; !condition.getAsBoolean(); step++) {
			assertTrue("the game goes on", step < 1500);
			closeTutorials();
			QuestionViewController question = ReflectionHelpers.getField(pool, "currentQuestionViewController");
			if (!answered && question != null && question.isFadedIn && popup() == null) {
				answer(question, true);
				idle(500);
				assertEquals(1, ReflectionHelpers.<QuestionGame>getField(pool, "game").gameData.numCorrectAnswers);
				answered = true;
			}
			idle(100);
		}
	}

	/** Draws the window once, as the screen shows a frame: views that move in their onDraw (slot reels) move on. */
	public void drawFrame() {
		View root = activity.getWindow().getDecorView();
		ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
		if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
			frame = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		}
		root.draw(new Canvas(frame));
	}

	private Bitmap frame;

	public void screenshot(File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// finished fade-ins are drawn at the window's drawing time
		ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
