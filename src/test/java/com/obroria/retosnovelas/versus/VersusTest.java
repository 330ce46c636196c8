/*
 * Tests versus play by driving the game under Robolectric against StandInServer. Each test first
 * calls secondSession, which fills facebookId and registrationId; challenge, opponentPoints and
 * the push sent by the invalid-match test read those fields, so they need it. A test may start a
 * pool game with playPool, then has StandInServer issue a challenge and answers rounds on the
 * question screens until the summary appears. Assertions read back the app's traffic by scanning
 * StandInServer's request log (last) and push log (pushed, opponentPoints), where a later matching
 * entry replaces an earlier one.
 */
package com.obroria.retosnovelas.versus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.obroria.retosnovelas.Game;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.coins.CoinsManager;
import com.obroria.retosnovelas.game.pool.PoolGameViewController;
import com.obroria.retosnovelas.hearts.HeartsManager;
import com.obroria.retosnovelas.mainmenu.MainMenuViewController;
import com.obroria.retosnovelas.megapack.MegaPackOfferViewController;
import com.obroria.retosnovelas.versus.gamesummary.VersusGameSummaryViewController;
import com.obroria.retosnovelas.versus.gameviewcontrollers.VersusQuestionViewController;
import com.obroria.retosnovelas.versus.matchmaking.VersusMatchMakingViewController;
import com.obroria.retosnovelas.versus.matchmaking.VersusNewChallengeViewController;

import standin.server.StandInServer;

/** Versus: challenged by the stand-in's player in the second session, the match, its summary, the rematch and the registration after it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VersusTest {
	private Game game;
	/**
	 * Both are copied from the latest register_victim request in secondSession.
	 */
	private String facebookId, registrationId;

	@After
	public void defaults() {
		// Runs even when a test fails, so the botRounds value set by the silent-opponent test
		// cannot carry over into other tests.
		System.clearProperty("standin.versus.botRounds");
	}

	@Test
	public void challengedDuringAPoolGamePlaysTheMatchToTheSummaryThenTheRematch() throws Exception {
		secondSession();
		// leaving the game unregisters the victim, coming back registers it again
		Map<String, Object> registered = last("register_victim", null);
		game.controller.pause();
		game.waitFor(() -> last("unregister_victim", null) != null, 5000);
		game.controller.resume();
		game.waitFor(() -> last("register_victim", null) != registered, 10000);
		playPool();
		HeartsManager hearts = HeartsManager.getInstance();
		// Taken before the challenge so the match's effect can be checked as differences from
		// these values.
		int heartsBefore = hearts.getNumHearts(), coinsBefore = CoinsManager.getInstance().getNumCoins();
		String matchId = challenge();
		for (int round = 1; round <= 5; round++) answer(round, true);
		summary(matchId);
		assertEquals("{\"game_won\":true}", last("report_game_result", matchId).get("extra_parameters"));
		int mine = shows(R.id.versus_gamesum_player1_score_textview, myPoints(matchId));
		shows(R.id.versus_gamesum_player2_score_textview, opponentPoints(matchId));
		// Coins grow by the points this player reported in its report_answer requests, as summed
		// by myPoints.
		assertEquals(coinsBefore + mine, CoinsManager.getInstance().getNumCoins());
		assertEquals("a heart for the win", heartsBefore + 1, hearts.getNumHearts());

		// the rematch: the interrupted pool game is not resumed, this player now challenges
		game.click(R.id.versus_gamesum_play_again_button);
		// Answering no here keeps the interrupted pool game from resuming, so the flow moves on to
		// matchmaking.
		game.click(R.id.confirmation_button_no);
		game.waitFor(() -> game.content() instanceof VersusMatchMakingViewController && game.content().isFadedIn, 5000);
		game.idle(1000);
		game.closeTutorials();
		// Waits for both the app's register_invader request and the present_roundup push, since
		// the roundup flap clicked next belongs to that screen.
		game.waitFor(() -> last("register_invader", null) != null && pushed("present_roundup") != null, 10000);
		game.idle(1000);
		game.click(R.id.versus_roundup_player1_flap);
		String rematchId = question(1).match.id;
		// The victim picked for the rematch is the server's bot for this player's Facebook id,
		// named with a bot- prefix.
		assertEquals("bot-" + facebookId, last("choose_victim", null).get("victim_facebook_id"));
		// Round 3 is answered wrong, so the result can go either way; won is derived from the
		// shown scores, and a tie counts as a win because the check is mine >= theirs.
		for (int round = 1; round <= 5; round++) answer(round, round != 3);
		summary(rematchId);
		assertTrue("the XP of the first match", ((Number) last("register_invader", null).get("xp_level")).intValue() > ((Number) last("register_victim", null).get("xp_level")).intValue());
		mine = shows(R.id.versus_gamesum_player1_score_textview, myPoints(rematchId));
		int theirs = shows(R.id.versus_gamesum_player2_score_textview, opponentPoints(rematchId));
		boolean won = mine >= theirs;
		assertEquals("{\"game_won\":" + won + "}", last("report_game_result", rematchId).get("extra_parameters"));
		// The challenge costs a heart and a win returns one, on top of the heart already won in
		// the first match: a win gives heartsBefore + 1, a loss heartsBefore.
		assertEquals("a heart for the challenge, one back for a win", heartsBefore + (won ? 1 : 0), hearts.getNumHearts());
	}

	@Test
	public void aSilentOpponentIsDroppedAfterTheWaitAndTheInterruptedPoolGameResumes() throws Exception {
		// With this property at 1, round 2 gets no answer from the opponent, so the match ends
		// only through the wait that the timing check below measures.
		System.setProperty("standin.versus.botRounds", "1");
		secondSession();
		playPool();
		// Kept so the test can check that this same instance is shown again after the summary.
		PoolGameViewController pool = (PoolGameViewController) game.content();
		String matchId = challenge();
		answer(1, true);
		answer(2, true);
		// Taken after answer has already idled 500 ms past the tap, so the 24000 ms bound sits a
		// little under the 15 s round plus the 10 s wait.
		long answered = SystemClock.uptimeMillis();
		game.waitFor(() -> game.content() instanceof VersusGameSummaryViewController, 40000);
		assertTrue("the opponent's answer is awaited 10 s after the round's 15 s", SystemClock.uptimeMillis() - answered >= 24000);
		assertEquals(game.activity.getString(R.string.no_connection_to_server), ShadowToast.getTextOfLatestToast());
		summary(matchId);
		assertEquals("a drop counts as won", "{\"game_won\":true}", last("report_game_result", matchId).get("extra_parameters"));
		shows(R.id.versus_gamesum_player2_score_textview, opponentPoints(matchId));

		game.click(R.id.versus_gamesum_menu_button);
		// Confirming goes back to the interrupted pool game, which must be the same controller
		// object, fully faded in.
		game.click(R.id.confirmation_button_yes);
		game.waitFor(() -> game.content() == pool && pool.isFadedIn, 5000);
	}

	@Test
	public void invalidMatchIdSendsAChallengeRequestWhileWaitingAndDropsARunningMatch() throws Exception {
		secondSession();
		playPool();
		// a challenge for a match the server does not know
		StandInServer.sendPush(registrationId, Map.of("message", "try_register_to_match", "match_id", "m0"));
		game.waitFor(() -> last("register_invader", null) != null, 10000);
		assertEquals("m0", last("register_to_match", null).get("match_id"));
		// The failed registration to the unknown match leaves the pool game on screen.
		assertTrue(game.content() instanceof PoolGameViewController);

		// the server forgets the running match: the next answer's report drops it at once
		String matchId = challenge();
		answer(1, true);
		VersusQuestionViewController second = question(2);
		// Reset between showing round 2 and tapping it, so the answer's report reaches a server
		// that no longer knows the match; the 3 s limit shows the drop comes at once rather than
		// after the answer wait.
		StandInServer.reset();
		tap(second, true);
		game.waitFor(() -> game.content() instanceof VersusGameSummaryViewController, 3000);
		assertEquals(game.activity.getString(R.string.no_connection_to_server), ShadowToast.getTextOfLatestToast());
		summary(matchId);
	}

	@Test
	public void aMatchTakenOnTheMainMenuEndsAndThePlayerIsRegisteredAgain() throws Exception {
		secondSession();
		// Paused here because this test does not call playPool, which pauses frames for the
		// others.
		ShadowChoreographer.setPaused(true);
		String matchId = challenge();
		for (int round = 1; round <= 5; round++) answer(round, true);
		summary(matchId);
		// Captured after the summary so the wait below needs a register_victim request sent once
		// the menu is back.
		Map<String, Object> registered = last("register_victim", null);
		game.click(R.id.versus_gamesum_menu_button);
		game.waitFor(() -> game.content() instanceof MainMenuViewController, 5000);
		game.waitFor(() -> last("register_victim", null) != registered, 10000);
	}

	/** Online play is off in the first session (logged in to Facebook) and on in the second: registered as a victim. */
	private void secondSession() throws Exception {
		Game first = Game.toMainMenuWithFacebook();
		first.idle(3000);
		assertNull(last("register_victim", null));
		// The first activity is torn down before the logged-in launch so that only the second
		// session runs.
		first.controller.pause().stop().destroy();
		game = Game.launchLoggedIn();
		game.waitFor(() -> last("register_victim", null) != null, 10000);
		facebookId = String.valueOf(last("register_victim", null).get("facebook_id"));
		registrationId = String.valueOf(last("register_victim", null).get("registration_id"));
		// The country code is checked because every later request depends on this registration.
		assertEquals("MX", last("register_victim", null).get("country_code"));
	}

	/** The player starts a pool game. */
	private void playPool() {
		ShadowChoreographer.setPaused(true);
		// the welcome tutorial lends the Play button; the mega pack offer is declined
		game.click(R.id.main_menu_play);
		// The mega pack offer can show on Play; declining it lets the pool game start.
		if (game.popup() instanceof MegaPackOfferViewController) game.click(R.id.store_cancel);
		game.waitFor(() -> game.content() instanceof PoolGameViewController, 5000);
		game.idle(2000);
		game.closeTutorials();
	}

	/** The stand-in's player challenges this player; the challenge screen interrupts the game. */
	private String challenge() {
		// A null id means the server created no match for this player.
		String matchId = StandInServer.versusChallenge(facebookId);
		assertNotNull(matchId);
		game.waitFor(() -> game.content() instanceof VersusNewChallengeViewController, 10000);
		game.idle(1000);
		game.closeTutorials();
		return matchId;
	}

	private void answer(int round, boolean right) {
		tap(question(round), right);
	}

	/** Waits for round r's question. */
	private VersusQuestionViewController question(int round) {
		// Requiring isFadedIn and the round number keeps a tap from landing on the previous
		// round's screen while the next one fades in.
		game.waitFor(() -> game.content() instanceof VersusQuestionViewController && game.content().isFadedIn
				&& ((VersusQuestionViewController) game.content()).match.currentQuestion == round, 30000);
		return (VersusQuestionViewController) game.content();
	}

	/** Taps the question's right or a wrong answer. */
	private void tap(VersusQuestionViewController question, boolean right) {
		// currentQuestion counts from 1, hence the -1 into the questions list.
		String correct = question.match.questions.get(question.match.currentQuestion - 1).correctAnswer;
		for (int id : new int[] {R.id.question_answer_a, R.id.question_answer_b, R.id.question_answer_c, R.id.question_answer_d}) {
			View button = question.relativeLayout.findViewById(id);
			// With right true this clicks the button whose text equals the correct answer; with
			// right false it clicks the first button, in a to d order, whose text differs.
			// Reaching the throw means no button qualified.
			if (correct.equals(((TextView) button.findViewById(R.id.question_answer_text)).getText().toString()) == right) {
				assertTrue(button.performClick());
				game.idle(500);
				return;
			}
		}
		throw new AssertionError("no button for " + correct);
	}

	/** Waits for the summary to show and report the match's result. */
	private void summary(String matchId) {
		game.waitFor(() -> game.content() instanceof VersusGameSummaryViewController && game.content().isFadedIn
				&& last("report_game_result", matchId) != null, 40000);
		// The extra 6 s of idling lets the summary finish its reports and animations before the
		// counters are read.
		game.idle(6000);
	}

	/** Checks the number a summary counter shows once it has counted up (it counts on the wall clock as it is drawn). */
	private int shows(int id, int expected) throws InterruptedException {
		View root = game.activity.getWindow().getDecorView();
		TextView counter = game.content().relativeLayout.findViewById(id);
		// Up to 50 rounds of drawing and a 200 ms sleep, about 10 s of wall clock, because the
		// counter only advances as it is drawn and by real time.
		for (int i = 0; i < 50 && !counter.getText().toString().equals("" + expected); i++) {
			// Drawing the whole decor view into a full-size bitmap is what drives the counter
			// forward.
			root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
			Thread.sleep(200);
		}
		assertEquals("" + expected, counter.getText().toString());
		return expected;
	}

	/** The points this player reported in the match. */
	private static int myPoints(String matchId) throws Exception {
		int points = 0;
		for (Map<String, Object> r : StandInServer.versusRequests())
			if ("report_answer".equals(r.get("action")) && matchId.equals(r.get("match_id")))
				points += new JSONObject((String) r.get("extra_parameters")).getInt("points_awarded");
		return points;
	}

	/** The points of the stand-in's player, as the stand-in pushed them. */
	private int opponentPoints(String matchId) {
		int points = 0;
		// Only pushes addressed to this device's registrationId count, so pushes for other players
		// in the log are left out.
		for (Map<String, String> m : StandInServer.pushLog())
			if ("opponent_answered".equals(m.get("message")) && matchId.equals(m.get("match_id")) && registrationId.equals(m.get("to")))
				points += Integer.parseInt(m.get("points_awarded"));
		return points;
	}

	/** The last versus request of this action (in this match, if one is given). */
	private static Map<String, Object> last(String action, String matchId) {
		Map<String, Object> found = null;
		for (Map<String, Object> r : StandInServer.versusRequests())
			if (action.equals(r.get("action")) && (matchId == null || matchId.equals(r.get("match_id")))) found = r;
		return found;
	}

	private static Map<String, String> pushed(String message) {
		Map<String, String> found = null;
		// Like last, this keeps the most recent push with this message, or null.
		for (Map<String, String> m : StandInServer.pushLog())
			if (message.equals(m.get("message"))) found = m;
		return found;
	}
}
