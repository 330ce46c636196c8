/*
 * Animates a slot-machine chip through its inherited fade-in and rotation, then a quick
 * grow-and-vanish exit, and reports the total length of that sequence. The constructor adds up all
 * three durations once, and rotationEnded starts the exit when the rotation stops.
 * getTimeForNextFadeIn hands that total to whoever schedules the next fade-in.
 */
package com.obroria.retosnovelas.game.pool.slotmachine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.obroria.retos.customfadeinviews.CustomFadeInTime;
import com.obroria.retosnovelas.slotmachine.SlotMachinePokerChip;

public class PoolSlotMachineChip extends SlotMachinePokerChip implements CustomFadeInTime {

	private AnimationSet fadeOutAnimation;
	private int totAnimationTime;
	
	public PoolSlotMachineChip(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.totAnimationTime = 0;
		// The inherited fade-in and rotation animations are read right after super(...), so the
		// superclass constructor must already have built them.
		this.totAnimationTime += this.fadeInAnimation.getDuration();
		this.totAnimationTime += this.rotateAnimation.getDuration();
	
		this.fadeOutAnimation = new AnimationSet(true); 
		
		// Both scales pivot on the chip's centre: a1 swells it to 120%, then a2 shrinks it to
		// nothing.
		ScaleAnimation a1 = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		ScaleAnimation a2 = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		a1.setDuration(100);
		// a2 waits for a1's 100 ms to end, so the set's duration hint is 100 + 200 = 300 ms; with,
		// say, a 500 ms fade-in and a 1000 ms rotation, the total becomes 1800.
		a2.setStartOffset(100);
		a2.setDuration(200);
			
		this.fadeOutAnimation.addAnimation(a1);
		this.fadeOutAnimation.addAnimation(a2);
		// Keeps the chip at zero scale after the exit instead of snapping back to full size.
		this.fadeOutAnimation.setFillAfter(true);
		this.totAnimationTime += this.fadeOutAnimation.computeDurationHint();
		
	}
	
	@Override protected void rotationEnded() {
		startAnimation(this.fadeOutAnimation);
	}

	@Override public int getTimeForNextFadeIn() {
		return this.totAnimationTime;
	}

}
