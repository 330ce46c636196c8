/*
 * An ImageButton that responds to touch with an optional darkening of its background plus
 * subclass-supplied animations. While enabled it tints the background with a translucent black
 * filter on touch down, clears the tint on release or cancel, and starts whatever animation the
 * matching hook returns. Being enabled also depends on a fade-in flag: willFadeIn(int) blocks
 * touches until didFadeIn() is called. Both hooks return null here, meaning no animation.
 */
package com.obroria.retos.customviews;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.ImageButton;

import com.obroria.retos.customfadeinviews.FadeInListener;

public class AnimatedTouchImageButton extends ImageButton
    implements FadeInListener {
	
	protected boolean darkenBackground = true;

	public AnimatedTouchImageButton(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        boolean usedEvent = false;
        // When disabled, including while a fade-in is pending, super never sees the event, so no
        // click fires and false is returned.
        if(isEnabled()){
    		Drawable background = getBackground();
    		Animation animation = null;
    		switch (event.getAction() & MotionEvent.ACTION_MASK) {
    		case MotionEvent.ACTION_DOWN: {
    			if(isEnabled()){
    				animation = getTouchDownAnimation();
    				if(darkenBackground){
    					// SRC_ATOP keeps the drawable's own alpha, so only its visible pixels
    					// darken.
    					background.setColorFilter(0x55000000, PorterDuff.Mode.SRC_ATOP);
    	    			invalidate();
    				}
    			}
    			break;
    		}
    		case MotionEvent.ACTION_UP:
    		case MotionEvent.ACTION_CANCEL: {
    			animation = getTouchUpAnimation();
    			if(darkenBackground){
    				background.clearColorFilter();
    				invalidate();
    			}
    			break;
    		}
    		}
    		if(animation != null){
    			startAnimation(animation);
    		}

    		// Super still runs after the visual changes so normal press and click handling
    		// happens.
    		usedEvent = super.onTouchEvent(event);
        }
        return usedEvent;
	}
	
	@Override
	public boolean isEnabled(){
		return super.isEnabled() && hasFadedIn;
	}
	
	public void setDarkenBackground(boolean darkenBackground){
		this.darkenBackground = darkenBackground;
	}
	
	protected Animation getTouchDownAnimation(){
		return null;
	}
	
	protected Animation getTouchUpAnimation(){
		return null;
	}
	
	//For FadeInListener implementation - Do not override
	private boolean hasFadedIn = true;
	
	@Override
	public void willFadeIn() {}

	@Override
	public void didFadeIn() {
		hasFadedIn = true;
	}

	@Override
	public void willFadeIn(int delay) {
		// Cleared here and set again only by didFadeIn, so isEnabled stays false for the whole
		// fade-in.
		hasFadedIn = false;
	}
	
}
