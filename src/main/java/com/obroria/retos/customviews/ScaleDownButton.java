/*
 * An image button that shrinks to 90% about its center when pressed and grows back on release or
 * cancel. It does this by handing 200 ms scale animations to the touch hooks of
 * AnimatedTouchImageButton. Both animations keep their end state, so the button stays shrunk while
 * held. Its measured size is the drawable's intrinsic size scaled by the screen width in dips over
 * 320.
 */
package com.obroria.retos.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class ScaleDownButton extends AnimatedTouchImageButton{
	
	private float scaleFactor = 0.9f;
	
	/**
	 * Field initializers run in declaration order, so scaleFactor must stay declared above these
	 * animations or they would be built from 0.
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
	
	public ScaleDownButton(Context context, AttributeSet attrs){
		super(context, attrs);
		scaleDown.setDuration(200);
		scaleUp.setDuration(200);
		scaleDown.setFillAfter(true);
		scaleUp.setFillAfter(true);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){

		// scale the drawable's intrinsic size relative to a 320dp wide screen
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float widthDips = dm.widthPixels/dm.density;
		Drawable background = null;
		
		if(getDrawable() != null){
			background = getDrawable();
		}else if(getBackground() != null){
			background = getBackground();
		}
		
		// Measure specs are ignored, and the image drawable wins over the background. On a
		// 360dp-wide screen, a drawable 100 pixels wide measures 100*360/320 = 112 pixels.
		setMeasuredDimension(
				(int)(background.getIntrinsicWidth()*widthDips/320f),
				(int)(background.getIntrinsicHeight()*widthDips/320f));
	}
	
	//override
	protected Animation getTouchDownAnimation(){
		return scaleDown;
	}
	
	//override
	protected Animation getTouchUpAnimation(){
		return scaleUp;
	}
}
