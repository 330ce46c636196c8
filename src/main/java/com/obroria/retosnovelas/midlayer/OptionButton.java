/*
 * Base for option-menu image buttons. Pressing shrinks the button to 90% around its centre over
 * 200 ms and holds it there, and releasing grows it back over 100 ms. toggleBackground dims the
 * background when the option is off. Subclasses define the click action and what happens when the
 * button enters the screen.
 */
package com.obroria.retosnovelas.midlayer;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.customviews.AnimatedTouchImageButton;

public abstract class OptionButton extends AnimatedTouchImageButton
{
	private Animation touchDown, touchUp;
	
	public OptionButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		setDarkenBackground(false);
		touchUp = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		touchUp.setDuration(100);
		touchDown = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		touchDown.setDuration(200);
		touchDown.setFillAfter(true);
	}
	
	protected void toggleBackground(boolean isOn)
	{
		// Translucent black drawn over the background with SRC_ATOP dims it; clearColorFilter
		// restores the original look.
		if(!isOn)
			getBackground().setColorFilter(0x55000000, PorterDuff.Mode.SRC_ATOP);
		else
			getBackground().clearColorFilter();
	}
	
	@Override
	protected Animation getTouchDownAnimation()
	{
		return touchDown;
	}
	
	@Override
	protected Animation getTouchUpAnimation()
	{
		return touchUp;
	}
	
	public abstract void onClick(RetosActivity activity);
	public abstract void willEnterScreen();
}
