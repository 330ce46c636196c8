/*
 * Plays the daily reward end to end under Robolectric and checks what it pays on later days. Each
 * test reaches the main menu, then fakes days passing by moving the stored last-reward day back.
 * It then relaunches to the reward screen and takes either button A's streak coins or button B's
 * slot machine. `preferences` must be set after the first launch because `daysPass` reads and
 * rewrites its day. The second test spins until a win, checks that win's power-up in the next pool
 * game, and then backdates the power-up's start so it expires.
 */
package com.obroria.retosnovelas.dailyreward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.obroria.retos.customviewcontrollers.AwardViewController;
import com.obroria.retosnovelas.Game;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.coins.CoinsManager;
import com.obroria.retosnovelas.dailyreward.slotmachine.DailyRewardSlotMachineItemHeart;
import com.obroria.retosnovelas.dailyreward.slotmachine.DailyRewardSlotMachineViewController;
import com.obroria.retosnovelas.dailyreward.slotmachine.items.DailyRewardSlotMachineItemClock;
import com.obroria.retosnovelas.dailyreward.slotmachine.items.DailyRewardSlotMachineItemCoins;
import com.obroria.retosnovelas.game.pool.PoolGame;
import com.obroria.retosnovelas.game.pool.PoolGameParams;
import com.obroria.retosnovelas.game.pool.PoolGamePreGameViewController;
import com.obroria.retosnovelas.game.pool.PoolGameViewController;
import com.obroria.retosnovelas.game.question.QuestionViewController;
import com.obroria.retosnovelas.hearts.HeartsManager;
import com.obroria.retosnovelas.mainmenu.MainMenuViewController;
import com.obroria.retosnovelas.megapack.MegaPackOfferViewController;
import com.obroria.retosnovelas.powerups.PowerupManager;
import com.obroria.retosnovelas.slotmachine.SlotMachineItem;
import com.obroria.retosnovelas.tutorial.viewcontrollers.TutorialFirstGameVC;
import com.obroria.retosnovelas.tutorial.viewcontrollers.TutorialWelcomeVC;

/** The daily reward on later days and the timed power-ups of its slot machine */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DailyRewardTest {
	/**
	 * `DAY` matches the stored last-reward day, as the first assertion compares them directly;
	 * `TIME` matches the stored power-up start times.
	 */
	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");
	private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Replaced on every launch, so helpers always act on the latest running game.
	 */
	private Game game;
	/**
	 * The store the game keeps the reward day and power-up start times in.
	 */
	private SharedPreferences preferences;

	@Before
	public void framesAtTheirTime() {
		// frames come at their time on the looper's clock instead of each moving the clock on (endless animations would hold the looper)
		ShadowChoreographer.setPaused(true);
	}

	@Test
	public void onALaterDayTheRewardGivesStreakCoinsOnceThatDay() throws Exception {
		game = Game.toMainMenu();
		preferences = game.activity.getSharedPreferences("", Context.MODE_PRIVATE);
		// the very first run shows no reward but keeps its day
		assertEquals(DAY.format(new Date()), preferences.getString("daily_reward_last_date", ""));
		// Baseline for the running totals below.
		int coins = CoinsManager.getInstance().getNumCoins();

		daysPass(1);
		// The first day after the first run pays 100.
		openToReward();
		takeCoins(100);
		assertEquals(coins + 100, CoinsManager.getInstance().getNumCoins());
		// a second open the same day goes straight to the menu
		game = Game.launch();
		assertEquals(coins + 100, CoinsManager.getInstance().getNumCoins());

		// A second day in a row pays 200.
		daysPass(1);
		openToReward();
		takeCoins(200);
		// back in the running game after a missed day: the reward shows on resume and the streak starts again
		daysPass(2);
		// Pausing and resuming makes the running game check the day again without a relaunch.
		game.controller.pause().resume();
		game.waitFor(() -> game.content() instanceof DailyRewardViewController && game.content().isFadedIn, 10000);
		takeCoins(100);
		// 100 + 200 + 100 brings the total to 400 over the baseline.
		assertEquals(coins + 400, CoinsManager.getInstance().getNumCoins());
	}

	@Test
	public void theSlotMachineGrantsAPowerUpOfTheNextPoolGameUntilItExpires() throws Exception {
		game = Game.toMainMenu();
		preferences = game.activity.getSharedPreferences("", Context.MODE_PRIVATE);
		SlotMachineItem award = null;
		boolean threesome = false;
		// Each pass is one more day and one spin, ending at the first win.
		for (int day = 1; award == null; day++) {
			assertTrue("a win within ten days", day <= 10);
			daysPass(1);
			openToReward();
			game.click(R.id.daily_reward_award_b);
			game.waitFor(() -> game.content() instanceof DailyRewardSlotMachineViewController && game.content().isFadedIn, 5000);
			DailyRewardSlotMachineViewController machine = (DailyRewardSlotMachineViewController) game.content();
			game.click(R.id.slot_machine_button);
			// the spin takes the day's reward
			assertEquals(DAY.format(new Date()), preferences.getString("daily_reward_last_date", ""));
			// the reels turn as the screen draws them
			for (int t = 0; game.popup() == null && game.content() == machine; t++) {
				assertTrue("the reels stop", t < 600);
				game.drawFrame();
				game.idle(50);
			}
			// A null `awardItem` means no win, so the outer loop keeps going.
			award = ReflectionHelpers.getField(machine, "awardItem");
			// All three reels matching the award marks the bigger prize that the checks below
			// expect.
			threesome = ReflectionHelpers.<Boolean>getField(machine, "itemAIsAward") && ReflectionHelpers.<Boolean>getField(machine, "itemBIsAward")
					&& ReflectionHelpers.<Boolean>getField(machine, "itemCIsAward");
			if (award != null) {
				tapAwardAway();
			}
			game.waitFor(() -> game.content() instanceof MainMenuViewController, 10000);
		}

		int hearts = HeartsManager.getInstance().getNumHearts();
		// the welcome tutorial lends the Play button; the mega pack offer may come first, Back declines it
		game.waitFor(() -> game.popup() instanceof TutorialWelcomeVC && game.popup().isFadedIn, 10000);
		game.click(R.id.main_menu_play);
		if (game.popup() instanceof MegaPackOfferViewController) {
			game.activity.onBackPressed();
		}
		game.waitFor(() -> game.content() instanceof PoolGameViewController, 5000);
		PoolGameViewController poolGame = (PoolGameViewController) game.content();
		game.waitFor(() -> game.popup() instanceof TutorialFirstGameVC && game.popup().isFadedIn, 5000);
		game.closeTutorials();
		game.waitFor(() -> game.popup() instanceof PoolGamePreGameViewController, 5000);
		TextView shown = (TextView) game.popup().relativeLayout.findViewById(R.id.pre_game_powerup_text);
		if (award instanceof DailyRewardSlotMachineItemClock) {
			// The clock adds 15 s, or 30 s with three matches, to the 60 s game, so the count is
			// 75 or 90.
			int extra = threesome ? 30 : 15;
			assertEquals(extra + " " + game.activity.getString(R.string.powerup_extra_seconds_post), shown.getText().toString());
			assertEquals(60 + extra, poolGame.gameClock.getCount());
		} else if (award instanceof DailyRewardSlotMachineItemCoins) {
			assertEquals(game.activity.getString(threesome ? R.string.powerup_extra_coins_100_percent : R.string.powerup_extra_coins_50_percent), shown.getText().toString());
			// 15 and 20 coins are 1.5 and 2 times 10, the 50 and 100 percent bonuses.
			assertEquals(threesome ? 20 : 15, coinsForARightAnswer(poolGame));
		} else {
			assertTrue(award instanceof DailyRewardSlotMachineItemHeart);
			assertEquals(game.activity.getString(R.string.powerup_infinite_hearts), shown.getText().toString());
			// Unlimited hearts let Play start without spending one.
			assertEquals("Play took no heart", hearts, HeartsManager.getInstance().getNumHearts());
			assertTrue(HeartsManager.getInstance().hasTemporalUnlimitedHearts());
		}

		// once its time is over the power-up is gone
		long window = award instanceof DailyRewardSlotMachineItemClock || award instanceof DailyRewardSlotMachineItemCoins ? 3600000 : threesome ? 1800000 : 900000;
		for (String start : new String[] { "pool_game_extra_time_start_time", "coins_multiply_start_date", "hearts_unlimited_start_time" }) {
			if (preferences.contains(start)) {
				// Moves a start back by its window plus a second, so a start at 10:00:00 with an
				// hour window becomes 08:59:59 and is just over.
				preferences.edit().putString(start, TIME.format(new Date(TIME.parse(preferences.getString(start, "")).getTime() - window - 1000))).commit();
			}
		}
		// These checks run without a relaunch, so the managers must read the backdated start times
		// when asked.
		assertNull(PowerupManager.getInstance().getCurrentPowerup());
		assertEquals(60, PoolGameParams.getInstance().getGameDuration());
		assertEquals(1f, CoinsManager.getInstance().getMultiplyFactor(), 0f);
		assertFalse(HeartsManager.getInstance().hasTemporalUnlimitedHearts());
		// After unlimited hearts the count is back at its maximum; otherwise the one heart Play
		// spent is still gone.
		assertEquals(award instanceof DailyRewardSlotMachineItemHeart ? HeartsManager.getInstance().getNumHeartsMax() : hearts - 1, HeartsManager.getInstance().getNumHearts());
	}

	/** For the game the clock moving on days is its stored day of the last reward lying that many days back. */
	private void daysPass(int days) throws Exception {
		// `daysPass` needs a stored day, which the first run to the menu writes.
		Date last = DAY.parse(preferences.getString("daily_reward_last_date", ""));
		// The `L` keeps the day count times 86400000 in long arithmetic, so 2 days moves the day
		// back 172800000 ms without int overflow.
		preferences.edit().putString("daily_reward_last_date", DAY.format(new Date(last.getTime() - days * 86400000L))).commit();
	}

	/** Opens the game again, up to the daily reward. */
	private void openToReward() {
		// Each relaunch replaces `game`, and `preferences` stays on the store the game shares.
		game = Game.launchPastFacebookPrompt();
		game.waitFor(() -> game.content() instanceof DailyRewardViewController && game.content().isFadedIn, 20000);
	}

	/** Button A: the streak coins it shows, then the award popup tapped away, back to the menu. */
	private void takeCoins(int coins) {
		// The label shows the streak amount the button pays.
		assertEquals("" + coins, ((TextView) game.activity.findViewById(R.id.daily_reward_award_a_text)).getText().toString());
		int before = CoinsManager.getInstance().getNumCoins();
		game.click(R.id.daily_reward_award_a);
		// The coins arrive on the click, before the award popup is dismissed.
		assertEquals(before + coins, CoinsManager.getInstance().getNumCoins());
		tapAwardAway();
		game.waitFor(() -> game.content() instanceof MainMenuViewController, 10000);
	}

	private void tapAwardAway() {
		game.waitFor(() -> game.popup() instanceof AwardViewController && game.popup().isFadedIn, 5000);
		// Tapping the popup's layout dismisses it, and the idle lets its fade-out finish.
		assertTrue(game.popup().relativeLayout.performClick());
		game.idle(1000);
	}

	/** Taps the right answer of the first question and gives the coins it brought. */
	private int coinsForARightAnswer(PoolGameViewController poolGame) {
		game.waitFor(() -> {
			// The question controller appears only after the game starts, so the field is read
			// again on each poll; any pre-game popup must also be gone.
			QuestionViewController question = ReflectionHelpers.getField(poolGame, "currentQuestionViewController");
			return question != null && question.isFadedIn && game.popup() == null;
		}, 10000);
		QuestionViewController question = ReflectionHelpers.getField(poolGame, "currentQuestionViewController");
		Game.answer(question, true);
		// After one right answer, the game's coin count is what that answer earned.
		return ReflectionHelpers.<PoolGame>getField(poolGame, "game").poolGameData.getCoins();
	}
}
