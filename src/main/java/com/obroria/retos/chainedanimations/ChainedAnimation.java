/*
 * Base for multi-stage animations. buildAnimation asks a subclass for each stage's animations and
 * duration, and lays the stages end to end in one set by giving each child a start offset equal to
 * the summed length of the earlier stages.
 */
package com.obroria.retos.chainedanimations;

import android.view.animation.Animation;

public abstract class ChainedAnimation extends FadeInAnimation {
	
	private int fullDuration;
	
	/**
	 * Subclasses whose stage methods read their own fields pass false and call buildAnimation
	 * after assigning them, because this constructor runs before those fields are set.
	 */
	public ChainedAnimation(boolean shareInterpolator, boolean buildInConstructor) {
		super(shareInterpolator);
		if(buildInConstructor) buildAnimation();
	}
	
	protected abstract int getNumStages();
	protected abstract Animation[] getStageAnimations(int stageNum);
	protected abstract int getStageDuration(int stageNum);
	
	protected void buildAnimation() {
		fullDuration = 0;
		Animation[] stageAnims;
		int stageDur;
		for(int i = 0; i < getNumStages(); i++) {
			stageAnims = getStageAnimations(i);
			stageDur = getStageDuration(i);
			for(Animation anim : stageAnims) {
				// Example: stage durations of 300, 150 and 150 give offsets of 0, 300 and 450, and
				// a full duration of 600.
				anim.setStartOffset(fullDuration);
				anim.setDuration(stageDur);
				addAnimation(anim);
			}
			fullDuration += stageDur;
		}
		setFillAfter(true);	
	}
	
	@Override
	protected int getFullDuration() {
		return fullDuration;
	}
}
