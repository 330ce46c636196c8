/*
 * An ImageView that fades in whenever a non-null drawable is set and fades out when the drawable
 * is cleared while shown. It also keeps its width matched to the drawable's aspect ratio at the
 * current height.
 */
package com.obroria.retosnovelas.albums;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.obroria.retos.chainedanimations.FadeInAlphaAnimation;
import com.obroria.retos.chainedanimations.FadeOutAlphaAnimation;

public class CoverImageView extends ImageView {

	private Animation appearAnimation;
	private Animation disappearAnimation;
	/**
	 * Records whether the last fade was a fade-in, so clearing an already hidden image starts no
	 * fade-out.
	 */
	private boolean isVisible;
	
	public CoverImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		appearAnimation = new FadeInAlphaAnimation();
		disappearAnimation = new FadeOutAlphaAnimation();
	}
	
	public void appear()
	{
		startAnimation(appearAnimation);
		isVisible = true;
	}
	
	public void disappear()
	{
		startAnimation(disappearAnimation);
		isVisible = false;
	}

	/**
	 * Width is height times the drawable's width-to-height ratio, e.g. height 200 with a 300 by
	 * 150 drawable gives width 400.
	 */
	private void adjustWidth()
	{
	    if (getDrawable() != null)
	    	this.getLayoutParams().width = getHeight() * getDrawable().getIntrinsicWidth() / getDrawable().getIntrinsicHeight();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
	    super.onSizeChanged(w, h, oldw, oldh);

	    // Check if this is a height change
	    if (h != oldh)
	    {
	    	adjustWidth();
	    }
	}
	
	@Override
	public void setImageDrawable(Drawable drawable)
	{
		super.setImageDrawable(drawable);
		
		adjustWidth();
		
		if (drawable != null)
		{
			appear();
		}
		else if (isVisible)
		{
			if (drawable == null)
				disappear();
		}
	}
}
