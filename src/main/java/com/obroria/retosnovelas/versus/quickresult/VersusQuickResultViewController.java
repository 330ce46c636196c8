/*
 * Shows the between-rounds result screen of a versus match: each player's info, a right or wrong
 * image per player, and two score flaps. setCurrentResults stores the answers, and they reach the
 * images either at once or later in didLoadView. While the screen fades in, the background is
 * darkened, and the match communicator reports that this side is ready and waits for the next
 * round. After the fade-in, the scores animate, and the screen hides itself if the match is
 * closed. The background colour is restored by whichever fade-out path runs first.
 */
package com.obroria.retosnovelas.versus.quickresult;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.chainedanimations.FadeOutAlphaAnimation;
import com.obroria.retos.helper.ColorHelper;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.versus.VersusMatch;
import com.obroria.retosnovelas.versus.VersusMatchViewController;
import com.obroria.retosnovelas.versus.matchmaking.VersusPlayerBackground;
import com.obroria.retosnovelas.versus.matchmaking.VersusPlayerBasicInfoViewHelper;
import com.obroria.retosnovelas.versus.matchmaking.VersusPlayerFlapView;
import com.obroria.retosnovelas.versus.matchmaking.VersusPlayerNameFlapView;

public class VersusQuickResultViewController extends VersusMatchViewController {

	// 1. ------------------------------- Variables & Tags -------------------------------

	// Player
	private VersusPlayerBasicInfoViewHelper player1ViewHelper;
	/**
	 * The two helpers are built in didLoadView and are null before it runs.
	 */
	private VersusPlayerBasicInfoViewHelper player2ViewHelper;

	// Context
	private boolean player1Answer;
	/**
	 * The answers are kept here so that didLoadView can apply them when setCurrentResults was
	 * called before the views existed.
	 */
	private boolean player2Answer;
	/**
	 * fadeOutView sets this flag and willFadeInView clears it; it lets willFadeOutView skip a
	 * second background reset.
	 */
	private boolean didManualFadeOut;

	// Resultados
	private VersusQuickResultImageView player1AnswerImageView;
	private VersusQuickResultImageView player2AnswerImageView;
	private VersusScoreFlap player1ScoreFlap;
	/**
	 * player2's flap gets the opponent background in didLoadView; player1's flap keeps the
	 * background from the layout.
	 */
	private VersusScoreFlap player2ScoreFlap;

	// 2. ------------------------------- Inicializaciones -------------------------------

	public VersusQuickResultViewController(RetosActivity activity, VersusMatch match) {
		// The view is flagged to stay out of the view chain, so this screen is shown as a passing
		// overlay.
		super(activity, R.layout.versus_quick_result, match);
		// ESTE ES UN TEMPORAL NO DEBERÍA ESTAR EN LA VIEW CHAIN.
		shouldKeepInViewChain = false;
	}

	// 3. ------------------------------- Contexto del Match -------------------------------

	public void setCurrentResults(boolean player1Answer, boolean player2Answer) {
		this.player1Answer = player1Answer;
		this.player2Answer = player2Answer;

		// The image views are null until didLoadView runs; in that case the answers are only
		// stored, and didLoadView applies them.
		if (player1AnswerImageView != null) {
			player1AnswerImageView.setImageResource(player1Answer ? R.drawable.rn_popup_rightbig : R.drawable.rn_popup_wrongbig);
			player1AnswerImageView.setCorrect(player1Answer);
		}

		if (player2AnswerImageView != null) {
			player2AnswerImageView.setImageResource(player2Answer ? R.drawable.rn_popup_rightbig : R.drawable.rn_popup_wrongbig);
			player2AnswerImageView.setCorrect(player2Answer);
		}
	}

	public void fadeOutView() {
		// The flag is set first so that a later willFadeOutView does not reset the background a
		// second time.
		didManualFadeOut = true;
		player1ViewHelper.fadeOut();
		player2ViewHelper.fadeOut();
		// This needs didLoadView to have run, because the helpers, images and flaps are used here
		// without null checks.
		player1AnswerImageView.startAnimation(new FadeOutAlphaAnimation());
		player2AnswerImageView.startAnimation(new FadeOutAlphaAnimation());
		player1ScoreFlap.startAnimation(new FadeOutAlphaAnimation());
		player2ScoreFlap.startAnimation(new FadeOutAlphaAnimation());
		resetBackgroundColor();
	}

	private void resetBackgroundColor() {
		// The cast requires this controller to be hosted by a NovelasActivity, which owns the
		// background whose colour is changed.
		NovelasActivity activity = (NovelasActivity) this.activity;
		int originalBackgroundColor = activity.getResources().getColor(R.color.background_question_game);
		activity.background.changeBackgroundColor(originalBackgroundColor);
	}

	// 4. ------------------------------- Override de VersusMatchViewController -------------------------------

	@Override
	public void didLoadView() {
		super.didLoadView();

		// Los jugadores
		player1ViewHelper = new VersusPlayerBasicInfoViewHelper(this,
				false,
				(VersusPlayerBackground) relativeLayout.findViewById(R.id.versus_faceoff_player1_bg),
				(VersusPlayerFlapView) relativeLayout.findViewById(R.id.versus_faceoff_player1_flap),
				(VersusPlayerNameFlapView) relativeLayout.findViewById(R.id.versus_faceoff_player1_name_flap));

		// This call matches player1's except for the boolean argument (true here, false there) and
		// the player2 view ids.
		player2ViewHelper = new VersusPlayerBasicInfoViewHelper(this,
				true,
				(VersusPlayerBackground) relativeLayout.findViewById(R.id.versus_faceoff_player2_bg),
				(VersusPlayerFlapView) relativeLayout.findViewById(R.id.versus_faceoff_player2_flap),
				(VersusPlayerNameFlapView) relativeLayout.findViewById(R.id.versus_faceoff_player2_name_flap));

		player1AnswerImageView = (VersusQuickResultImageView) relativeLayout.findViewById(R.id.versus_quick_result_player1_answer_image_view);
		player2AnswerImageView = (VersusQuickResultImageView) relativeLayout.findViewById(R.id.versus_quick_result_player2_answer_image_view);

		player1ScoreFlap = (VersusScoreFlap) relativeLayout.findViewById(R.id.versus_quick_result_player1_score_flap);
		player2ScoreFlap = (VersusScoreFlap) relativeLayout.findViewById(R.id.versus_quick_result_player2_score_flap);
		// Each flap binds its child views and starts its number at 0 here; setNewScore in
		// didFadeInView depends on this.
		player1ScoreFlap.didLoadView(this);
		player2ScoreFlap.didLoadView(this);

		fixViewMargins(player1ScoreFlap);
		fixViewMargins(player2ScoreFlap);
		// This runs after both flaps have loaded, because getBackgroundView is null before
		// didLoadView.
		player2ScoreFlap.getBackgroundView().setImageResource(R.drawable.rn_reto_oponentescore);

		// Parte 2. -----------------------------------------------------------------------------------------------------------------------------------------
		fixViewMargins(player1AnswerImageView);
		fixViewMargins(player2AnswerImageView);

		// Parte 3. -----------------------------------------------------------------------------------------------------------------------------------------
		player1ViewHelper.adapt2Player(match.player1);
		player2ViewHelper.adapt2Player(match.player2);
		// The stored answers are applied again, which covers a setCurrentResults call made before
		// the views were loaded.
		player1AnswerImageView.setImageResource(player1Answer ? R.drawable.rn_popup_rightbig : R.drawable.rn_popup_wrongbig);
		player2AnswerImageView.setImageResource(player2Answer ? R.drawable.rn_popup_rightbig : R.drawable.rn_popup_wrongbig);
		player1AnswerImageView.setCorrect(player1Answer);
		player2AnswerImageView.setCorrect(player2Answer);
	}

	// 5. ------------------------------- Overrides de VIEW CONTROLLER -------------------------------

	@Override
	public void willFadeInView() {
		super.willFadeInView();

		// The flag is cleared for each new showing, so a fade-out from an earlier showing does not
		// stop the background reset.
		didManualFadeOut = false;
		player1ViewHelper.fadeIn(0);
		player2ViewHelper.fadeIn(0);

		// Oscurecemos el background mientras se muestran los resultados
		int originalBackgroundColor = activity.getResources().getColor(R.color.background_question_game);
		// The background is darkened with a factor of 0.2; resetBackgroundColor later restores the
		// same base colour from R.color.background_question_game.
		int darkenedBackgroundColor = ColorHelper.darkenColor(originalBackgroundColor, 0.2f);

		NovelasActivity activity = (NovelasActivity) this.activity;
		activity.background.changeBackgroundColor(darkenedBackgroundColor);

		// Readiness is reported for the current question, and then a wait is registered for the
		// "start_next_round" message with a limit of 10000 ms.
		match.communicator.reportReadyForNextRound(match.currentQuestion);
		match.communicator.setWaitOrDropMessage("start_next_round", 10000L);
	}

	@Override
	public void didFadeInView() {
		super.didFadeInView();

		// Establecemos los puntos para los ScoreFlap
		player1ScoreFlap.setNewScore(match.player1.currentPoints);
		// Scores are set only once the fade-in has finished, so the flap's count-up animation can
		// be seen.
		player2ScoreFlap.setNewScore(match.player2.currentPoints);

		// Si el match ya terminó, nos vamos de una...
		if (match.isMatchClosed()) {
			// When the match is already closed, the screen hides straight after showing the final
			// scores.
			hideView();
		}
	}

	@Override
	public void willFadeOutView() {
		super.willFadeOutView();
		// After fadeOutView the background is already restored, so it is reset here only on a
		// fade-out that did not go through fadeOutView.
		if (!didManualFadeOut) {
			resetBackgroundColor();
		}
	}

	@Override
	public boolean onBackPressed() {
		// Consume the back press; nothing else to do
		return true;
	}
}
