/*
 * A relative layout that shrinks to 90% about its center on press and returns to full size on
 * release or cancel. It hands two 200 ms scale animations to the touch hooks of
 * AnimatedTouchRelativeLayout, which also tints its children.
 */
package com.obroria.retos.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class ScaleDownRelativeLayout extends AnimatedTouchRelativeLayout{
	
	private float scaleFactor = 0.9f;
	
	/**
	 * Relies on scaleFactor being initialized first, since field initializers run in declaration
	 * order.
	 */
	private ScaleAnimation scaleDown = new ScaleAnimation(
			1f, scaleFactor, //from,to x
			1f, scaleFactor, //from,to y
			Animation.RELATIVE_TO_SELF, 0.5f, 
			Animation.RELATIVE_TO_SELF, 0.5f);
	
	private ScaleAnimation scaleUp = new ScaleAnimation(
			scaleFactor, 1f, //from,to x
			scaleFactor, 1f, //from,to y
			Animation.RELATIVE_TO_SELF, 0.5f, 
			Animation.RELATIVE_TO_SELF, 0.5f);
	
	public ScaleDownRelativeLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		scaleDown.setDuration(200);
		scaleUp.setDuration(200);
		// Fill-after holds the shrunken state for as long as the touch lasts, instead of snapping
		// back when the 200 ms shrink ends.
		scaleDown.setFillAfter(true);
		scaleUp.setFillAfter(true);
	}
	
	//override
	@Override
	protected Animation getTouchDownAnimation(){
		return scaleDown;
	}
	
	//override
	@Override
	protected Animation getTouchUpAnimation(){
		return scaleUp;
	}
}
