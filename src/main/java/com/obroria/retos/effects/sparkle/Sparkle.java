package com.obroria.retos.effects.sparkle;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.obroria.retos.customfadeinviews.CustomFadeInTime;
import com.obroria.retos.customviews.ScaleImageView;
import com.obroria.retosnovelas.R;

/**
 * An image view that plays one sparkle animation at a time and hides itself again when the
 * animation ends, then tells its listener.
 */
public class Sparkle extends ScaleImageView implements CustomFadeInTime {
	
	private int width;
	private int height;
	
	public PointF point;
	// INTERFACE
	/**
	 * Protocol for classes observing Sparkle.
	 * When the animation has finished, this method will be called. 
	 */
	public static interface Listener {
		/**
		 * The Sparkle has finished animating.
		 * @param sparkle The sparkle that finished animating.
		 */
		public void sparkleFinishedAnimating(Sparkle sparkle);
	}
	public Listener listener;
	
	private SparkleAnimationProvider animationProvider;

	public Sparkle(Context context, SparkleAnimationProvider animationProvider) {
		super(context);
		this.animationProvider = animationProvider;
		
		this.setImageResource(R.drawable.rn_general_bling);
		this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

		// Read after setImageResource so the drawable exists; the size is used to centre the
		// sparkle on the requested point.
		this.width = this.getDrawable().getIntrinsicWidth();
		this.height = this.getDrawable().getIntrinsicHeight();
		
		this.setTag("dont_fade_in");
		// Stays hidden until show() is called.
		this.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Starts a sparkle animation
	 * @param fatherView The sparkle param is a RelativeLayout, so in order to position the sparkle correctly we need the view we want to put the sparkle on.
	 * @param point The position where want the sparkle on the view.
	 */
	public void show(View fatherView, PointF point) {
		this.point = point;
		
		this.setVisibility(View.VISIBLE);
		// Positions are in the coordinates of fatherView's parent. Example: left 100, width 200,
		// point.x 0.5 and sparkle width 40 give 100 + 100 - 20 = 180. The width / 2 step is
		// integer division.
		this.startAnimation(this.getSparkleAnimation((int)(fatherView.getLeft() + fatherView.getWidth() * point.x - this.width / 2), 
				(int)(fatherView.getTop() + fatherView.getHeight() * point.y - this.height / 2)));
	}
	
	
	/**
	 * Here we get an animation from the AnimationProvider, and we set a listener on completion. 
	 * On completion we want to clear the animation and set invisibility.
	 * @param x X Position on Father RelativeLayout
	 * @param y Y Position on Father RelativeLayout
	 */
	private Animation getSparkleAnimation(int x, int y) {
		// get the animation from the provider
		Animation animation = this.animationProvider.getSparkleAnimation(this, x, y);
		// add a listener on the animation so we can clear the animation from the View on complete
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// pass
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				// pass
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// On completing the animation we need to "clean" and reset the view and notify our
				// listener that the animation is complete.
				RelativeLayout l = (RelativeLayout)getParent();
				
				// Requires the sparkle to still be inside a RelativeLayout when the animation
				// ends. The reset is posted so it runs after this callback returns, not inside it.
				l.post(new Runnable() {
					
					@Override
					public void run() {
						clearAnimation();
						setVisibility(View.INVISIBLE);
						
						// The listener is optional; without one the sparkle just hides.
						if (listener != null)
							listener.sparkleFinishedAnimating(Sparkle.this);
					}
				});
				
				
			}
		});
		
		return animation;
	}

	@Override
	public int getTimeForNextFadeIn() {
		return 0;
	}
}
