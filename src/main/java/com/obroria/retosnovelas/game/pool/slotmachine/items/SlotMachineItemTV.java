/*
 * TV reel item: a three-of-a-kind sends the player back into the pool game with 30 seconds, any
 * other win starts the next bonus round. award records which outcome happened and continueAward
 * acts on it afterwards. Bonus coins go into the pool game data, and the round's end is reported
 * to the game.
 */
package com.obroria.retosnovelas.game.pool.slotmachine.items;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.bonusround.BonusRound;
import com.obroria.retosnovelas.bonusround.BonusRoundProvider;
import com.obroria.retosnovelas.game.QuestionGameViewController;
import com.obroria.retosnovelas.game.pool.PoolGame;
import com.obroria.retosnovelas.game.pool.PoolGameViewController;

public class SlotMachineItemTV extends PoolSlotMachineItem {

	private int extraSecondsToAward = 30;
	/**
	 * Set by award and read by continueAward, so award must run first for the right branch to be
	 * taken.
	 */
	private boolean shouldGoBackToGame;
	
	public SlotMachineItemTV(RetosActivity activity, PoolGame game) {
		super(activity, game);
	}

	@Override public void award(boolean isThreesome) {
		super.award(isThreesome);
		this.shouldGoBackToGame = isThreesome;
	}
	
	@Override public void continueAward() {
		if(this.shouldGoBackToGame) {
			// The remaining play time is replaced with 30 seconds, not added to it, before the
			// roulette is hidden and the game resumed.
			this.game.poolGameData.gamePlayTimeSeconds = this.extraSecondsToAward; 
			((PoolGameViewController)this.game.viewController).hideRoulette();
			((PoolGameViewController)this.game.viewController).prepareForResumeGame();
			this.game.viewController.showTextBanner(false);
			this.game.resumeGame();
		}
		else {
			BonusRoundProvider bonusRoundProvider = this.game.bonusRoundProvider;
			// When the provider has no round left, neither branch does anything further here.
			BonusRound bonusRound = bonusRoundProvider.getNextBonusRound();
			if(bonusRound != null) {
				SoundManager.getInstance().playSFX(R.raw.rn_trivia_muy_bien);
				this.game.poolGameData.startedBonusRound();
				this.game.viewController.showNextInnerViewController(bonusRound.getViewController(((QuestionGameViewController)this.game.viewController).activity, this.game.viewController.getBannerViewMargin()));
				bonusRound.start();
				// Coins won in the bonus round are added to the pool game data, and the round's
				// end is passed to game.bonusRoundOver.
				bonusRound.listener = new BonusRound.Listener() {
					@Override public void bonusAwardedCoins(BonusRound bonusRound, int numCoins) {
						game.poolGameData.addCoins(numCoins);
					}
					@Override public void bonusRoundOver(BonusRound bonusRound) {
						game.bonusRoundOver(bonusRound);
					}
				};
			} 
		}
	}

	@Override
	protected String getAwardText(boolean isThreesome) {
		return isThreesome ?
				this.activity.getString(R.string.felicidades_prefix) + 
				this.activity.getString(R.string.slot_machine_extra_game_time_pre) + 
				" " + this.extraSecondsToAward + 
				" " + this.activity.getString(R.string.slot_machine_extra_game_time_post) :
				
				this.activity.getString(R.string.felicidades_prefix) + 
				this.activity.getString(R.string.slot_machine_extra_bonus_round);
	}
	
	@Override protected int getAwardResourceID(boolean isThreesome) {
		return R.drawable.rn_slotmachine_wonicontv;
	}
	
	@Override public int getImageResource() {
		return R.drawable.rn_slotmachine_icontv;
	}

	@Override public int getNumMovingSparkles(boolean isThreesome) {
		// No moving sparkles for either outcome.
		return 0;
	}

	@Override public boolean getIsSideLeftForMovingSparkles() {
		return false;
	}
}
