/*
 * Shows the pool game's slot machine and routes its result to the matching item's award, or back
 * to game over when nothing was won. didLoadView centres a sunburst on the measured layout; it
 * animates from willFadeInView until the fade-in finishes, then hides. populateSlotViews fills the
 * reels through PoolSlotMachinePopulator.
 */
package com.obroria.retosnovelas.game.pool.slotmachine;

import android.view.View;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.effects.SunBurst;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.game.pool.PoolGame;
import com.obroria.retosnovelas.slotmachine.SlotMachineItem;
import com.obroria.retosnovelas.slotmachine.SlotMachineViewController;

public class PoolSlotMachineViewController extends SlotMachineViewController {

	private RetosActivity activity;
	private PoolGame game;
	private SunBurst sunBurst;
	
	public PoolSlotMachineViewController(RetosActivity activity, PoolGame game) {
		super(activity, R.layout.slot_machine_game);
		// Cleared so this screen does not stay in the view chain once left.
		this.shouldKeepInViewChain = false;
		this.activity = activity;
		this.game = game;
	}
	
	@Override public void didLoadView() {
		super.didLoadView();
		
		this.sunBurst = (SunBurst) this.relativeLayout.findViewById(R.id.slot_machine_sunburst);
		// Origin is the layout's centre and the radius a fifth of its width, e.g. 1000 px wide
		// gives (500, h/2) and radius 200.
		sunBurst.setOrigin(this.relativeLayout.getMeasuredWidth()/2, this.relativeLayout.getMeasuredHeight()/2);
		sunBurst.setRadius(this.relativeLayout.getMeasuredWidth()/5);
		
	}
	
	@Override public void willFadeInView() {
		super.willFadeInView();
		((NovelasActivity)this.activity).background.changeBackgroundColor(this.activity.getResources().getColor(R.color.background_question_game));
		
		this.sunBurst.startAnimating();
	}
	
	@Override public void didFadeInView() {
		super.didFadeInView();
		
		this.sunBurst.stopAnimating();
		// Stopped and hidden once the fade-in completes, so the sunburst plays only during the
		// entrance.
		this.sunBurst.setVisibility(View.INVISIBLE);
	}
	
	@Override public void willFadeOutView() {
		super.willFadeOutView();
		
		this.sunBurst.stopAnimating();
	}
	
	@Override protected void populateSlotViews() {
		new PoolSlotMachinePopulator(this.activity, this.game).populateSlotMachine(this);
	}
	
	@Override protected void presentAward(SlotMachineItem awardItem,boolean isThreesome) {
		// A null award item means no prize, so control returns straight to game over; otherwise
		// the item shows its award, two-of-a-kind or three-of-a-kind.
		if(awardItem != null) awardItem.award(isThreesome);
		else this.game.viewController.continueGameOver();
	}

}
