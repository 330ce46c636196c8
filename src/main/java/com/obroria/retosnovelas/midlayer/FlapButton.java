/*
 * Base for buttons that carry a flap view which slides out of and back in from the top. Subclasses
 * supply the flap and a horizontal direction. didLoadView must run before any flap animation,
 * since it is what fetches the flap. The fade-in slides the button in sideways, then squashes and
 * stretches its width. Meanwhile the flap is snapped up out of sight at the start and slid back in
 * through showFlap when the chain ends.
 */
package com.obroria.retosnovelas.midlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.obroria.retos.chainedanimations.ChainedAnimation;
import com.obroria.retos.chainedanimations.EnterFromTopAnimation;
import com.obroria.retos.chainedanimations.ExitToTopAnimation;
import com.obroria.retos.chainedanimations.FadeInAnimation;
import com.obroria.retos.customfadeinviews.CustomFadeInView;
import com.obroria.retos.customviews.AnimatedTouchRelativeLayout;

public abstract class FlapButton extends AnimatedTouchRelativeLayout implements CustomFadeInView
{
	private View flap;
	
	protected boolean flapHidden = false;
	
	private int direction;
	
	public FlapButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		// getDirection is abstract and is called from this constructor. Its sign picks the slide
		// side and the scale pivot of the fade-in.
		direction = getDirection();
	}

	public void didLoadView()
	{
		flap = getFlap();
	}
	
	public void showFlap()
	{
		flapHidden = false;
		
		// The slide distance is the intrinsic height of the flap's background drawable, the same
		// offset the fade-in uses to hide it.
		EnterFromTopAnimation flapFadeInAnimation = new EnterFromTopAnimation(flap.getBackground().getIntrinsicHeight());
		flap.startAnimation(flapFadeInAnimation);
	}
	
	public void hideFlap()
	{
		flapHidden = true;
		
		ExitToTopAnimation flapFadeOutAnimation = new ExitToTopAnimation(flap.getBackground().getIntrinsicHeight());
		flap.startAnimation(flapFadeOutAnimation);
	}
	
	public class FlapButtonFadeInAnimation extends ChainedAnimation
	{
		public FlapButtonFadeInAnimation()
		{
			super(false, true);
		}
		
		@Override
		protected int getNumStages()
		{
			return 3;
		}

		@Override
		protected Animation[] getStageAnimations(int stage)
		{
			Animation[] animations;
			float scaleX = 0.85f;
			int pivotPointType = Animation.RELATIVE_TO_SELF;
			// With RELATIVE_TO_SELF, 0 pivots on the left edge for a negative direction and 1 on
			// the right edge otherwise.
			int pivotPointRef = (direction < 0) ? 0 : 1;
			
			if(stage == 0)
			{
				// Starts 1.5 button widths away on the side opposite the direction. For example,
				// direction 1 and width 200 px slides from -300 to 0.
				TranslateAnimation translateAnimation = new TranslateAnimation(- getMeasuredWidth() * 1.5f * direction, 0, 0, 0);
				translateAnimation.setInterpolator(new LinearInterpolator());
				animations = new Animation[] {translateAnimation};
			}
			else if(stage == 1)
			{
				ScaleAnimation squashAnimation = new ScaleAnimation(1.0f, scaleX, 1.0f, 1.0f, pivotPointType, pivotPointRef, Animation.RELATIVE_TO_SELF, 0.0f);
				animations = new Animation[] {squashAnimation};
			}
			else
			{
				// Scales by 1 / 0.85 ≈ 1.18, the inverse of the stage 1 factor, since 0.85 × 1.18
				// ≈ 1.
				ScaleAnimation stretchAnimation = new ScaleAnimation(1.0f, 1 / scaleX, 1.0f, 1.0f, pivotPointType, pivotPointRef, Animation.RELATIVE_TO_SELF, 0.0f);
				animations = new Animation[] {stretchAnimation};
			}
			return animations;
		}

		@Override
		protected int getStageDuration(int stage)
		{
			// The stage durations add up to 200 + 75 + 75 = 350 ms.
			return stage == 0 ? 200 : 75;
		}
	}
	
	@Override
	public FadeInAnimation getFadeInAnimation()
	{
		FlapButtonFadeInAnimation fadeInAnimation = new FlapButtonFadeInAnimation();
		fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation)
			{
				// A zero-duration translation with fillAfter parks the flap one background height
				// up, out of sight, until onAnimationEnd calls showFlap.
				TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, - flap.getBackground().getIntrinsicHeight());
				translateAnimation.setDuration(0);
				translateAnimation.setFillAfter(true);
				flap.startAnimation(translateAnimation);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation)
			{
				showFlap();
			}
		});
		return fadeInAnimation;
	}
	
	protected abstract View getFlap();
	protected abstract int getDirection();
}
