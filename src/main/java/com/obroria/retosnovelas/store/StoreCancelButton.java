/*
 * Image button for the store's cancel action that sizes itself to the screen width, shrinks while
 * pressed, and slides in from the right with a small bounce. The two touch animations are built
 * once in the constructor and handed to the parent through the touch-down and touch-up hooks. The
 * entry animation is a new three-stage chain on each request.
 */
package com.obroria.retosnovelas.store;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.obroria.retos.chainedanimations.ChainedAnimation;
import com.obroria.retos.chainedanimations.FadeInAnimation;
import com.obroria.retos.customfadeinviews.CustomFadeInView;
import com.obroria.retos.customviews.AnimatedTouchImageButton;

public class StoreCancelButton extends AnimatedTouchImageButton implements CustomFadeInView
{
	Animation shrinkAnimation,growAnimation;
	public StoreCancelButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		float scaleFactor = 0.9f;
		// The pivot is the horizontal centre and the top edge, so the button shrinks to 90% toward
		// its top. fillAfter keeps it shrunk until the grow animation replaces it.
		shrinkAnimation = new ScaleAnimation(1, scaleFactor, 1, scaleFactor, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0);
		shrinkAnimation.setDuration(300);
        shrinkAnimation.setFillAfter(true);
		growAnimation = new ScaleAnimation(scaleFactor, 1, scaleFactor, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0);
		growAnimation.setDuration(100);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// This is the screen width in dp, divided by 320 below, so intrinsic sizes are treated as
		// designed for a 320 dp wide screen. On a 360 dp screen a 100 px drawable measures 112 px.
		float posScaleFactor = dm.widthPixels/dm.density;

		// The image drawable is preferred over the background; the measurement expects one of the
		// two to be set.
		Drawable drawable = null;
		if(getDrawable() != null){
			drawable = getDrawable();
		}else if(getBackground() != null){
			drawable = getBackground();
		}
		
        int width = (int) (drawable.getIntrinsicWidth() * posScaleFactor / 320f);
        int height = (int) (drawable.getIntrinsicHeight() * posScaleFactor / 320f);
        setMeasuredDimension(width, height);
	}
	
	
    @Override
    public FadeInAnimation getFadeInAnimation()
    {
    	return new FadeInAnimationEnterRight(); 
    }
	
	/**
	 * Entrando desde la derecha
	 */
	private class FadeInAnimationEnterRight extends ChainedAnimation
	{
		public FadeInAnimationEnterRight() {
			super(false, true);
		}
		@Override
		protected Animation[] getStageAnimations(int stage)
		{
			Animation[] animations;
			float scaleFactor = 0.85f;
			switch (stage)
			{
			case 0:
				{
					// Starts two button widths right of its place and slides in over 300 ms. It
					// uses the measured width, so it relies on a prior measure pass.
					TranslateAnimation animation1 = new TranslateAnimation(2*getMeasuredWidth(), 0, 0,0);
					animation1.setInterpolator(new LinearInterpolator());
					animations = new Animation[]{animation1};
					break;
				}
			case 1:
				{
					// Squeezes the width to 85%, anchored at the left edge. The default stage then
					// scales by 1/0.85 to return to full width, each stage lasting 100 ms.
					Animation anim = new ScaleAnimation(1, scaleFactor, 1, 1, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0);
					anim.setInterpolator(new DecelerateInterpolator());
					animations = new Animation[]{anim};
					break;
				}
			default:
				{
					Animation anim = new ScaleAnimation(1, 1/scaleFactor, 1, 1, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0);
					animations = new Animation[]{anim};
					break;
				}
			}
			return animations;
		}
	
		@Override
		protected int getStageDuration(int stage)
		{
			return (stage==0)?300:100;
		}
	
		@Override
		protected int getNumStages()
		{
			return 3;
		}
	}
	
	
	
	@Override
	protected Animation getTouchDownAnimation() {
		return shrinkAnimation;
	}
	
	@Override
	protected Animation getTouchUpAnimation() {
		return growAnimation;
	}
}
