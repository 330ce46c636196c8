/*
 * A RelativeLayout that gives visual feedback on touch by darkening its direct children and
 * starting subclass-supplied animations. While enabled, touch down puts a translucent black filter
 * on the background of each direct child that has one, and release or cancel clears it. In both
 * phases the layout starts whatever animation the matching hook returns, and both hooks return
 * null here. A fade-in flag takes part in isEnabled, so touches are ignored between
 * willFadeIn(int) and didFadeIn().
 */
package com.obroria.retos.customviews;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.obroria.retos.customfadeinviews.FadeInListener;

public class AnimatedTouchRelativeLayout extends RelativeLayout
    implements FadeInListener {
	
	protected boolean darkenBackground = true;

	public AnimatedTouchRelativeLayout(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        boolean usedEvent = false;
        if(isEnabled()){
    		Animation animation = null;
    		switch (event.getAction() & MotionEvent.ACTION_MASK) {
    		case MotionEvent.ACTION_DOWN: {
    			if(darkenBackground){
    				// Only direct children are tinted; nested descendants and the layout's own
    				// background are left alone.
    				for(int i = 0; i < getChildCount(); i++){
        				View view = getChildAt(i);
        				if(view.getBackground() != null
        						&& darkenBackground){
        					view.getBackground().setColorFilter(0x55000000, PorterDuff.Mode.SRC_ATOP);
        					view.invalidate();
        				}
    				}
        		}
    			animation = getTouchDownAnimation();
    			break;
    		}
    		case MotionEvent.ACTION_UP:
    		case MotionEvent.ACTION_CANCEL: {
    			if(darkenBackground){
    				for(int i = 0; i < getChildCount(); i++){
        				View view = getChildAt(i);
        				// Children without a background are skipped, matching the down case.
        				if(view.getBackground() != null){
        					view.getBackground().clearColorFilter();
                			view.invalidate();
        				}
        			}
    			}
    			animation = getTouchUpAnimation();
    			break;
    		}
    		}
    		if(animation != null){
    			startAnimation(animation);
    		}

    		// Without the enabled check passing, false is returned and the touch is not consumed.
    		usedEvent = super.onTouchEvent(event);
        }
        return usedEvent;
	}
	
	@Override
	public boolean isEnabled(){
		// Both the normal enabled state and a finished fade-in are required for touches to be
		// handled.
		return super.isEnabled() && hasFadedIn;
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
		// Restored to true only by didFadeIn.
		hasFadedIn = false;
	}
	
}
