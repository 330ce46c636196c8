/*
 * Fades a view, then detaches it from a given parent with a delayed post on that parent, timed to
 * the animation's duration.
 */
package com.obroria.retos.transitionControllers;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

public class HideViewAlphaAnimation extends AlphaAnimation
{
	private ViewGroup parentView;


	public HideViewAlphaAnimation( ViewGroup _parentView, float fromAlpha, float toAlpha )
	{
		super( fromAlpha, toAlpha );
		parentView = _parentView;
		
		this.setFillAfter( true );
	}

	
	public HideViewAlphaAnimation( ViewGroup _parentView, float fromAlpha, float toAlpha, int duration )
	{
		this( _parentView, fromAlpha, toAlpha );
		this.setDuration( duration );
	}
	

	public void disappear( final View view )
	{
		view.startAnimation( this );
		// Removal is timed by getDuration rather than an end callback, and fill-after holds the
		// end alpha until the view is detached.
		parentView.postDelayed( new Runnable()
		{
			@Override public void run()
			{
				parentView.removeView( view );
			}
		}, this.getDuration() );
	}

}
