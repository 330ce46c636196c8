/*
 * A text view that shows an integer and can count it up or down to a target over a given duration.
 * animateToNum records the start value, start time and duration and invalidates. Each onDraw then
 * interpolates linearly from elapsed time and invalidates again until the duration passes. At that
 * point it snaps to the target, optionally plays a grow-then-shrink animation, and calls
 * countEnded for subclasses. The pause and resume methods shift the start time by the paused span
 * so counting continues where it stopped.
 */
package com.obroria.retos.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.obroria.retos.chainedanimations.ChainedAnimation;

public class IntegerTextViewShadowDips extends TextViewShadowDips{

	private int currentNum = 0;
	private int animationTargetNum = 0;
	private int animationStartNum = 0;
	private long animationDurationMillis = 0;
	private long animationTimeStart = 0;
	private long animationTimeAtPause;
	private boolean isPaused;
	public boolean shouldAnimateAtEnd = true;
	
	public int growAnimationColor = Color.WHITE;
	public int scrollAnimationColor = Color.RED;
	
	/**
	 * Field initializers run after the superclass constructor, so this captures the text color set
	 * by layout attributes; the count and grow animations return to it.
	 */
	private int defaultColor = getCurrentTextColor();
	
	private Animation growAnimation = makeGrowAnimation();
	
	public IntegerTextViewShadowDips(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The listener shows growAnimationColor only while the grow animation runs.
		if(growAnimation != null){
			growAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					setTextColor(growAnimationColor);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					setTextColor(defaultColor);
				}
			});
		}
	}
	
	/**
	 * Target equals value and start time is 0, so onDraw sees the duration long past and nothing
	 * to change, which ends any running count without the end animation.
	 */
	public void setCurrentNum(int num){
		currentNum = num;
		animationTargetNum = num;
		animationTimeStart = 0;
		setTextColor(defaultColor);
		setText("" + num);
	}
	
	public int getCurrentNum(){
		return currentNum;
	}
	
	/**
	 * Returns false and changes nothing when the target equals the current value; called
	 * mid-count, it restarts from the currently displayed number.
	 */
	public boolean animateToNum(int targetNum, long durationMillis){
		boolean animating = false;
		if(targetNum != currentNum){
			animationTargetNum =  targetNum;
			animationStartNum = currentNum;
			animationTimeStart = System.currentTimeMillis();
			animationDurationMillis = durationMillis;
			animating = true;
			setTextColor(scrollAnimationColor);
			invalidate();
		}
		return animating;
	}
	
	public void pauseAnimation(){
		if(!isPaused){
			isPaused = true;
			// Repeated calls keep the first pause time.
			animationTimeAtPause = System.currentTimeMillis();
		}
	}
	
	public void resumeAnimation(){
		if(isPaused){
			isPaused = false;
			// Example: started at 1000, paused at 1500 and resumed at 4000 gives a start of 3500,
			// so elapsed time is again 500.
			animationTimeStart += (System.currentTimeMillis() - animationTimeAtPause);
		}
	}
	
	//override
	protected void countEnded() {}
	
	protected void onDraw(Canvas canvas) {
		// While paused, the count stays where it is and the text is still drawn.
		if(!isPaused){
			// A duration of 0 makes the first draw jump straight to the target; the interpolating
			// branch only runs while elapsed time is below a positive duration, so it never
			// divides by zero.
			if(System.currentTimeMillis() - animationTimeStart >= animationDurationMillis){
				// This check makes the end handling happen once; later draws find current and
				// target equal.
				if(currentNum != animationTargetNum){
					currentNum = animationTargetNum;
					setText(currentNum + "");
					if(shouldAnimateAtEnd){
						doEndAnimation();
					}else{
						setTextColor(defaultColor);
					}
					countEnded();
				}
			}else{
				// Counting from 10 to 110 over 2000 ms, 500 ms in gives 10 + 100*500/2000 = 35;
				// counting down from 110 to 10 gives 110 - 25 = 85.
				int updatedNum = (int)(animationStartNum
						+ ((animationTargetNum - animationStartNum)
								* (System.currentTimeMillis() - animationTimeStart)
								/ animationDurationMillis));
				if(updatedNum != currentNum){
					currentNum = updatedNum;
					setText(currentNum + "");
				}
				// Self-invalidation requests the next frame and keeps the count moving until the
				// duration ends.
				invalidate();
			}
		}
		super.onDraw(canvas);
	}
	
	private void doEndAnimation(){
		startAnimation(growAnimation);
	}
	
	protected Animation makeGrowAnimation(){
		// Two stages of ANIMATION_DURATION_MILLIS (200 ms) each, both scaling about the view's
		// center: stage 0 grows to 1.2 times, and the other stage scales by 1/1.2.
		return new ChainedAnimation(true, true){
			@Override
			protected Animation[] getStageAnimations(int stageIndex) {
				float growFactor = 1.2f;
				if(stageIndex == 0){
					return new Animation[]{
							new ScaleAnimation(
									1, growFactor, //from,to x
									1, growFactor, //from,to y
									Animation.RELATIVE_TO_SELF, 0.5f, 
									Animation.RELATIVE_TO_SELF, 0.5f)
					};
				}else{
					return new Animation[]{
							new ScaleAnimation(
									1, 1f/growFactor, //from,to x
									1, 1f/growFactor, //from,to y
									Animation.RELATIVE_TO_SELF, 0.5f, 
									Animation.RELATIVE_TO_SELF, 0.5f)
					};
				}
			}
			@Override
			protected int getNumStages() {
				return 2;
			}
			@Override
			protected int getStageDuration(int stageIndex) {
				return ANIMATION_DURATION_MILLIS;
			}
		};
	}
	
	private static final int ANIMATION_DURATION_MILLIS = 200;
}
