/*
 * A touch-animated stamp button for one question pack. setQuestionPack sets the lock, the number
 * image, the stamp style and up to two star images from the pack's state. Subview sizes are
 * written in units of a 133-tall stamp and scaled by the button's real height. onSizeChanged
 * stores the ratio and posts a runnable that resizes the subviews; until that runnable runs,
 * setVisibility only stores the requested value, which the runnable then applies. The button
 * therefore never shows unscaled.
 */
package com.obroria.retosnovelas.albums.questionpack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obroria.retos.chainedanimations.FadeOutAlphaAnimation;
import com.obroria.retos.customviews.AnimatedTouchRelativeLayout;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;

public class QuestionPackButton extends AnimatedTouchRelativeLayout
{
	/**
	 * Reference height for every layout number below; relativeSize is the real height divided by
	 * this.
	 */
	private float stampSize = 133;
	private float relativeSize;
	
	private boolean hasBeenScaled = false;
	/**
	 * Defaults to INVISIBLE, so a button whose visibility is never set stays hidden even after
	 * scaling.
	 */
	private int visibilityAfterScale = View.INVISIBLE;
	
	public Animation touchDownAnimation;
	public Animation touchUpAnimation;
	
	private QuestionPack questionPack;
	
	public QuestionPackButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		darkenBackground = false;
		
		float scale = .9f;
		
		// Both scales pivot on the view's center and keep their end state, so a press stays shrunk
		// at 90% until release.
		touchDownAnimation = new ScaleAnimation(1, scale, 1, scale, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		touchDownAnimation.setDuration(200);
		touchDownAnimation.setFillAfter(true);

		touchUpAnimation = new ScaleAnimation(scale, 1, scale, 1, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		touchUpAnimation.setDuration(200);
		touchUpAnimation.setFillAfter(true);
		
		// Calls super directly, bypassing the deferral in setVisibility.
		super.setVisibility(View.INVISIBLE);
	}
	
	public void setQuestionPack(QuestionPack questionPack, int seltag)
	{
		this.questionPack = questionPack;
		
		if (questionPack.isPlayable((NovelasActivity) getContext()))
		{
			findViewById(R.id.questionpack_button_lock).clearAnimation();
			findViewById(R.id.questionpack_button_lock).setVisibility(View.INVISIBLE);
		}
		else
		{
			findViewById(R.id.questionpack_button_lock).clearAnimation();
			findViewById(R.id.questionpack_button_lock).setVisibility(View.VISIBLE);
		}
		
		// seltag 0 to 3 selects number images 1 to 4; any other value leaves the number image
		// unchanged.
		if (seltag == 0)
		{
			((ImageView)findViewById(R.id.questionpack_button_stamp_number)).setImageResource(R.drawable.rn_albumes_stampnum1);	
		}
		else if (seltag == 1)
		{
			((ImageView)findViewById(R.id.questionpack_button_stamp_number)).setImageResource(R.drawable.rn_albumes_stampnum2);	
		}
		else if (seltag == 2)
		{
			((ImageView)findViewById(R.id.questionpack_button_stamp_number)).setImageResource(R.drawable.rn_albumes_stampnum3);	
		}
		else if (seltag == 3)
		{
			((ImageView)findViewById(R.id.questionpack_button_stamp_number)).setImageResource(R.drawable.rn_albumes_stampnum4);	
		}
		
		int starVisibility1 = View.INVISIBLE;
		int starVisibility2 = View.INVISIBLE;
		
		// 0 stars shows none, 1 shows star1, 2 shows both, and 3 shows none and uses the gold
		// stamp instead; getNumStars returns 0 for a pack that is not playable.
		int stars = questionPack.getNumStars(getContext());
		if (stars > 0 && stars < 3)
			starVisibility1 = View.VISIBLE;
		if (stars == 2)
			starVisibility2 = View.VISIBLE;
		
		if (stars == 3)
			((ImageView)findViewById(R.id.questionpack_button_stamp)).setImageResource(R.drawable.rn_albumes_stampgold);
		else if (!questionPack.isUnlocked(getContext()) && questionPack.isWeeklyOffer((NovelasActivity)getContext()))
		{
			((ImageView)findViewById(R.id.questionpack_button_stamp)).setImageResource(R.drawable.rn_albumes_stampsemanal);
		}
		else
			((ImageView)findViewById(R.id.questionpack_button_stamp)).setImageResource(R.drawable.rn_albumes_stamp);
		
		findViewById(R.id.questionpack_button_star1).setVisibility(starVisibility1);
		findViewById(R.id.questionpack_button_star2).setVisibility(starVisibility2);
	}
	
	public QuestionPack getQuestionPack()
	{
		return questionPack;
	}
	
	/**
	 * Only starts the fade; the lock's visibility is left for the next setQuestionPack to set.
	 */
	public void fadeOutLock()
	{
		View lock = findViewById(R.id.questionpack_button_lock);
		
		if (lock.getVisibility() == View.VISIBLE)
		{
			FadeOutAlphaAnimation alphaAnimation = new FadeOutAlphaAnimation();
			lock.startAnimation(alphaAnimation);
		}
	}
	
	private void scaleAndPositionStamp()
	{
		ImageView stampImage = (ImageView) findViewById(R.id.questionpack_button_stamp);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) stampImage.getLayoutParams();
		layoutParams.width = (int) (stampSize * relativeSize);
		layoutParams.height = (int) (stampSize * relativeSize);
		stampImage.setLayoutParams(layoutParams);
	}
	
	private void scaleAndPositionStar1()
	{
		ImageView star1 = (ImageView) findViewById(R.id.questionpack_button_star1);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) star1.getLayoutParams();
		
		// With a height of 266, relativeSize is 2, and star1 becomes 86 by 82 at left 140, top 54.
		layoutParams.width = (int) (48 * .9 * relativeSize);
		layoutParams.height = (int) (46 * .9 * relativeSize);
		layoutParams.leftMargin = (int) (70 * relativeSize);
		layoutParams.topMargin = (int) (27 * relativeSize);
		
		star1.setLayoutParams(layoutParams);
	}
	
	private void scaleAndPositionStar2()
	{
		ImageView star2 = (ImageView) findViewById(R.id.questionpack_button_star2);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) star2.getLayoutParams();
		
		layoutParams.width = (int) (48 * .9 * relativeSize);
		layoutParams.height = (int) (46 * .9 * relativeSize);
		layoutParams.leftMargin = (int) (22 * relativeSize);
		layoutParams.topMargin = (int) (70 * relativeSize);
		
		star2.setLayoutParams(layoutParams);
	}

	private void scaleAndPositionNum()
	{
		ImageView num = (ImageView) findViewById(R.id.questionpack_button_stamp_number);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) num.getLayoutParams();
		
		layoutParams.width = (int) (48 * .9 * relativeSize);
		layoutParams.height = (int) (48 * .9 * relativeSize);
		layoutParams.leftMargin = (int) (26 * relativeSize);
		// Uses the current height directly: 28 * 266 / 133 = 56, the same as 28 * relativeSize
		// while the height is unchanged.
		layoutParams.topMargin = (int) (28 * getHeight() / stampSize);
		
		num.setLayoutParams(layoutParams);
	}
	
	private void scaleAndPositionLock()
	{
		ImageView lock = (ImageView) findViewById(R.id.questionpack_button_lock);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lock.getLayoutParams();
		
		// The negative margin shifts the lock 5 units left of the stamp's edge.
		layoutParams.leftMargin = (int) (-5 * relativeSize);
		layoutParams.width = (int) (128 * relativeSize);
		layoutParams.height = (int) (126 * relativeSize);
		
		lock.setLayoutParams(layoutParams);
	}

	@Override
	public void setVisibility(int visibility)
	{
		if (hasBeenScaled)
			super.setVisibility(visibility);
		else
			visibilityAfterScale = visibility;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
	    super.onSizeChanged(w, h, oldw, oldh);

	    // Check if this is a height change
	    if (h != oldh)
	    {
	    	// Only height changes rescale. The resizing is posted to run later on the UI thread
	    	// rather than inside onSizeChanged.
	    	relativeSize = h / stampSize;
	    	post(scaleAndPositionSubviewsRunnable);
	    }
	}
	
	Runnable scaleAndPositionSubviewsRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			scaleAndPositionStamp();
			scaleAndPositionStar1();
			scaleAndPositionStar2();
			scaleAndPositionNum();
			scaleAndPositionLock();
			// hasBeenScaled must be set first, so that the stored visibility reaches super.
			hasBeenScaled = true;
			setVisibility(visibilityAfterScale);
		}
	};

	@Override
	protected Animation getTouchDownAnimation()
	{
		return touchDownAnimation;
	}

	@Override
	protected Animation getTouchUpAnimation()
	{
		return touchUpAnimation;
	}
}
