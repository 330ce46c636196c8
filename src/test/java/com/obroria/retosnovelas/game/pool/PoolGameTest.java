package com.obroria.retosnovelas.game.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.retos.customviewcontrollers.AwardViewController;
import com.obroria.retosnovelas.Game;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.achievements.AchievementsViewController;
import com.obroria.retosnovelas.bonusround.choosesides.BonusRoundChooseSides;
import com.obroria.retosnovelas.bonusround.choosesides.BonusRoundChooseSidesMoveableView;
import com.obroria.retosnovelas.coins.CoinsManager;
import com.obroria.retosnovelas.game.pool.slotmachine.PoolSlotMachineViewController;
import com.obroria.retosnovelas.game.pool.slotmachine.SlotMachineItemFlower;
import com.obroria.retosnovelas.game.pool.slotmachine.items.SlotMachineItemCoin;
import com.obroria.retosnovelas.game.question.QuestionViewController;
import com.obroria.retosnovelas.hearts.HeartsManager;
import com.obroria.retosnovelas.hearts.HeartsOfferViewController;
import com.obroria.retosnovelas.mainmenu.MainMenuViewController;
import com.obroria.retosnovelas.slotmachine.SlotMachineItem;
import com.obroria.retosnovelas.tutorial.TutorialViewController;
import com.obroria.retosnovelas.tutorial.viewcontrollers.TutorialWelcomeVC;
import com.obroria.retosnovelas.xp.XPAnalyzer;

/** The quick (pool) game from the main menu's Play to the summary, whatever the reels show */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PoolGameTest {
	private Game game;
	private PoolGameViewController gameViewController;
	private PoolGame pool;

	@Before
	public void framesAtTheirTime() {
		// frames come at their time on the looper's clock instead of each moving the clock on (endless animations would hold the looper)
		ShadowChoreographer.setPaused(true);
	}

	@Test
	public void playFromTheMenuThroughABonusRoundToTheSummaryAndAgainUntilNoHeartIsLeft() throws Exception {
		game = Game.toMainMenu();
		HeartsManager hearts = HeartsManager.getInstance();
		int heartsBefore = hearts.getNumHearts();
		int coinsBefore = CoinsManager.getInstance().getNumCoins();
		play();
		assertEquals(heartsBefore - 1, hearts.getNumHearts());
		assertEquals(60, gameViewController.gameClock.getCount());

		int answered = 0;
		boolean penaltySeen = false, bonusChecked = false;
		int bonusCoinsBefore = -1, bonusImages = 0, bonusImagesRight = 0;
		for (int step = 0; !summaryShown(); step++) {
			assertTrue("the game goes on", step < 3000);
			if (bonusCoinsBefore >= 0 && !bonusChecked && ReflectionHelpers.getField(pool, "currentBonusRound") == null) {
				assertEquals("5 coins an image dragged to its side", bonusCoinsBefore + 5 * bonusImagesRight, pool.poolGameData.getCoins());
				bonusChecked = true;
			}
			QuestionViewController question = questionToAnswer();
			if (question != null) {
				// a super question is answered wrong: no chip, no slot machine in this game
				boolean right = !isSuperQuestion() && answered++ % 3 != 2;
				int coins = pool.poolGameData.getCoins();
				int clock = gameViewController.gameClock.getCount();
				Game.answer(question, right);
				assertEquals(coins + (right ? 10 : 0), pool.poolGameData.getCoins());
				if (!right && !penaltySeen && clock > 10) {
					game.waitFor(() -> gameViewController.gameClock.getCount() <= clock - 3, 10000);
					assertEquals("a wrong answer costs 3 s", clock - 3, gameViewController.gameClock.getCount());
					penaltySeen = true;
				}
			}
			BonusRoundChooseSidesMoveableView image = bonusImage();
			if (image != null) {
				if (bonusCoinsBefore < 0) {
					assertEquals("the bonus round follows the 5th right answer", 5, pool.poolGameData.numCorrectAnswers);
					bonusCoinsBefore = pool.poolGameData.getCoins();
				}
				// the first image goes to the wrong side, the others to theirs
				boolean right = bonusImages++ > 0;
				bonusImagesRight += right && !bonusChecked ? 1 : 0;
				drag(image, right);
			}
			step();
		}
		assertTrue(penaltySeen);
		assertTrue("the bonus round was played", bonusChecked);
		assertFalse(pool.poolGameData.hadSlotMachineChip());

		int gameCoins = pool.poolGameData.getCoins();
		game.waitFor(() -> CoinsManager.getInstance().getNumCoins() == coinsBefore + gameCoins, 10000);
		assertEquals(heartsBefore - 1, hearts.getNumHearts());
		// XP gained equals the coins won: 100 points for level 1, 150 for level 2
		float level = gameCoins < 100 ? 1 + gameCoins / 100f : 2 + (gameCoins - 100) / 150f;
		assertEquals(level, new XPAnalyzer(game.activity).getCurrentXPLevel(), 0.0001f);

		game.idle(3000);
		game.closeTutorials();
		assertTrue(game.activity.findViewById(R.id.summary_play_again_button).isEnabled());
		game.click(R.id.summary_play_again_button);
		assertEquals(heartsBefore - 2, hearts.getNumHearts());
		assertTrue(game.content() instanceof PoolGameViewController);
		assertNotSame(gameViewController, game.content());

		// back to the menu: with no heart left Play shows the hearts offer instead of a game
		assertEquals(0, hearts.getNumHearts());
		game.waitFor(() -> game.popup() instanceof PoolGamePreGameViewController, 10000);
		game.waitFor(() -> game.popup() == null, 10000);
		game.activity.onBackPressed();
		game.waitFor(() -> game.content() instanceof MainMenuViewController && game.content().isFadedIn, 10000);
		game.idle(1000);
		game.closeTutorials();
		game.click(R.id.main_menu_play);
		assertTrue(game.popup() instanceof HeartsOfferViewController);
		assertTrue(game.content() instanceof MainMenuViewController);
	}

	@Test
	public void aRightSuperQuestionGivesAChipThatOpensTheSlotMachineAtTimesUp() throws Exception {
		game = Game.toMainMenu();
		// every question but the first is super while no chip is held
		game.activity.novelasParams.superQuestionProbability = 1;
		int heartsBefore = HeartsManager.getInstance().getNumHearts();
		int coinsBefore = CoinsManager.getInstance().getNumCoins();
		play();

		int answered = 0, slotCoins = 0, spins = 0;
		boolean heartWon = false;
		for (int step = 0; !summaryShown(); step++) {
			// the clock stands while results show: 60 s of play take about 3300 steps, three TVs' 30 s more about 1600
			assertTrue("the game goes on: " + game.content() + " " + game.popup() + " " + gameViewController.gameClock.getCount(), step < 8000);
			QuestionViewController question = questionToAnswer();
			if (question != null) {
				boolean isSuper = isSuperQuestion();
				if (spins == 0) {
					assertEquals(answered++ > 0 && !pool.poolGameData.hasSlotMachineChip(), isSuper);
				}
				int coins = pool.poolGameData.getCoins();
				Game.answer(question, true);
				assertEquals(coins + (isSuper ? 30 : 10), pool.poolGameData.getCoins());
				assertTrue(!isSuper || pool.poolGameData.hasSlotMachineChip());
			}
			BonusRoundChooseSidesMoveableView image = bonusImage();
			if (image != null) {
				drag(image, true);
			}
			PoolSlotMachineViewController slotMachine = ReflectionHelpers.getField(gameViewController, "slotMachineViewController");
			View spin = slotMachine == null || !slotMachine.isFadedIn ? null : slotMachine.relativeLayout.findViewById(R.id.slot_machine_button);
			if (spin != null && spin.isEnabled()) {
				assertFalse("the chip is spent on the slot machine", pool.poolGameData.hasSlotMachineChip());
				assertTrue(spin.performClick());
				spins++;
				// the reels turn as the screen draws them
				for (int t = 0; game.popup() == null && game.content() instanceof PoolGameViewController; t++) {
					assertTrue("the reels stop", t < 600);
					frames(50);
				}
				SlotMachineItem award = ReflectionHelpers.getField(slotMachine, "awardItem");
				boolean threesome = ReflectionHelpers.<Boolean>getField(slotMachine, "itemAIsAward") && ReflectionHelpers.<Boolean>getField(slotMachine, "itemBIsAward")
						&& ReflectionHelpers.<Boolean>getField(slotMachine, "itemCIsAward");
				slotCoins += award instanceof SlotMachineItemCoin ? (threesome ? 100 : 50) : 0;
				heartWon |= award instanceof SlotMachineItemFlower;
			}
			step();
		}
		assertTrue(spins > 0);
		int gameCoins = pool.poolGameData.getCoins();
		int expectedCoins = coinsBefore + gameCoins + slotCoins;
		game.waitFor(() -> CoinsManager.getInstance().getNumCoins() == expectedCoins, 10000);
		// a rose gives back the heart spent on this game (one heart or all of them)
		assertEquals(heartsBefore - (heartWon ? 0 : 1), HeartsManager.getInstance().getNumHearts());
	}

	private void play() {
		// on the first start the welcome tutorial lends the Play button
		game.waitFor(() -> game.popup() instanceof TutorialWelcomeVC && game.popup().isFadedIn, 10000);
		game.click(R.id.main_menu_play);
		game.waitFor(() -> game.content() instanceof PoolGameViewController, 5000);
		gameViewController = (PoolGameViewController) game.content();
		pool = ReflectionHelpers.getField(gameViewController, "game");
		// the first game's tutorial lends the clock: it shows while the screen draws, and is read a second before it is
		// closed; undrawn, the clock's entry would end at the first frame drawn (the reels) and leave the clock detached
		for (int i = 0; !(game.popup() instanceof TutorialViewController && game.popup().isFadedIn); i++) {
			assertTrue("the tutorial shows", i < 100);
			frames(50);
		}
		frames(1000);
	}

	/** Runs the game for ms, drawing a frame at each step as the screen does. */
	private void frames(long ms) {
		for (long t = 0; t < ms; t += 50) {
			game.drawFrame();
			game.idle(50);
		}
	}

	private boolean summaryShown() {
		return game.content() instanceof PoolGameSummaryViewController && game.content().isFadedIn;
	}

	/** Closes tutorials, achievements and award popups, as a player would, and lets the game run a little. */
	private void step() {
		if (game.popup() instanceof TutorialViewController) {
			game.closeTutorials();
		} else if (game.popup() instanceof AwardViewController) {
			game.popup().relativeLayout.performClick();
		} else if (game.popup() instanceof AchievementsViewController && game.popup().isFadedIn) {
			game.click(R.id.achievements_close_button);
		}
		game.idle(100);
	}

	/** The question on screen that can be answered now, or null. */
	private QuestionViewController questionToAnswer() {
		QuestionViewController question = ReflectionHelpers.getField(gameViewController, "currentQuestionViewController");
		return question != null && question.isFadedIn && game.popup() == null && !question.answerButtonsDisabled
				&& !ReflectionHelpers.<Boolean>getField(question, "questionHasBeenAnswered") ? question : null;
	}

	private boolean isSuperQuestion() {
		return ReflectionHelpers.getField(pool, "currentQuestionIsSuper");
	}

	/** The bonus-round image waiting to be dragged to a side, or null. */
	private BonusRoundChooseSidesMoveableView bonusImage() {
		ViewGroup images = (ViewGroup) game.activity.findViewById(R.id.bonus_round_image_layout);
		for (int i = 0; images != null && i < images.getChildCount(); i++) {
			BonusRoundChooseSidesMoveableView image = (BonusRoundChooseSidesMoveableView) images.getChildAt(i);
			if (image.getVisibility() == View.VISIBLE && image.isEnabled() && image.listener != null && game.popup() == null) {
				return image;
			}
		}
		return null;
	}

	/** Drags the image with a finger to its own side (left for side A) or to the other one. */
	private void drag(BonusRoundChooseSidesMoveableView image, boolean rightSide) {
		BonusRoundChooseSides round = ReflectionHelpers.getField(image.listener, "bonusRoundChooseSide");
		boolean left = (ReflectionHelpers.getField(round, "currentSide") == BonusRoundChooseSides.Side.SideA) == rightSide;
		float x = image.getWidth() / 2f, dx = (left ? -1 : 1) * (image.getWidth() / 4f + 1);
		long t = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + dx, 10, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + dx, 10, 0));
	}
}
