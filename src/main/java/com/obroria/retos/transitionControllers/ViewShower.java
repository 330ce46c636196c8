/*
 * Fades in the children of a view controller's layout on the main thread. show records the
 * controller and posts this runnable. run attaches the layout if needed and starts a staggered
 * fade for each non-borrowed child. It then posts willFadeInView, and after the largest reported
 * fade time ends the transition. isBusy stays true for that whole period.
 */
package com.obroria.retos.transitionControllers;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obroria.retos.ViewController;
import com.obroria.retos.chainedanimations.FadeInAlphaAnimation;
import com.obroria.retos.chainedanimations.FadeInAnimationPool;
import com.obroria.retos.customfadeinviews.CustomFadeInTime;
import com.obroria.retos.customfadeinviews.CustomFadeInView;

public class ViewShower implements Runnable
{
	private Handler handler = new Handler();
	private ViewController currentViewController = null;
	private int fadeDelay;
	private boolean isBusy;
	private ViewGroup rootLayout;
	public Listener listener;
	
	/**
	 * Supplies the fade-in for children that neither opt out nor provide their own animation.
	 */
	private final FadeInAnimationPool fadeInAlphaPool = new FadeInAnimationPool( 10, new FadeInAlphaAnimation() );
	private final ViewGroup.LayoutParams showViewLayoutParams = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );


	public ViewShower( ViewGroup _rootLayout )
	{
		rootLayout = _rootLayout;
	}
	

	public void show( ViewController viewController, int _fadeDelay )
	{
		currentViewController = viewController;
		fadeDelay = _fadeDelay;
		isBusy = true;
		handler.post( this );
	}
	
	
	public interface Listener
	{
		public void didFadeInView();
	}
	
	
	public void setListener( Listener _listener )
	{
		listener = _listener;
	}
	
	
	public boolean getIsBusy()
	{
		return isBusy;
	}
	
	
	private int animateFadeInView( View view, int fadeDelay )
	{
		int fadeInTime;
		// A "dont_fade_in" tag means no animation here and zero time. Custom views animate
		// themselves, and the rest use the pooled fade.
		if( view.getTag() != null && view.getTag().toString().equals( "dont_fade_in" ) )
		{
			fadeInTime = 0;
		}
		else if( view instanceof CustomFadeInView )
		{
			final CustomFadeInView customFadeInView = (CustomFadeInView)view;
			fadeInTime = customFadeInView.getFadeInAnimation().animate( view, fadeDelay );
		}
		else
		{
			fadeInTime = fadeInAlphaPool.getAnimation().animate( view, fadeDelay );
		}
		return fadeInTime;
	}
	
	
	@Override public void run()
	{
		currentViewController.isVisible = true;
		
		int maxFadeInTime = 0;
		int currentFadeInDelay = 0;
		int fadeInTime;
		View view;
		final ViewController viewController = currentViewController;
		
		RelativeLayout relativeLayout = viewController.relativeLayout;
		// An attached layout, such as one restored from the chain, is reused rather than added
		// again.
		if( relativeLayout.getParent() == null )
		{
			rootLayout.addView( relativeLayout, showViewLayoutParams );
		}
		
		int childCount = relativeLayout.getChildCount();
		for( int i = 0; i < childCount; i++ )
		{
			view = relativeLayout.getChildAt( i );
			// Borrowed children neither animate nor advance the stagger.
			if( !currentViewController.borrowedViewsParents.keySet().contains( relativeLayout.getChildAt( i ) ) )
			{
				fadeInTime = animateFadeInView( view, fadeDelay + currentFadeInDelay );
				maxFadeInTime = Math.max( maxFadeInTime, fadeInTime );
				if( view instanceof CustomFadeInTime )
				{
					final CustomFadeInTime customFade = (CustomFadeInTime)view;
					currentFadeInDelay += customFade.getTimeForNextFadeIn();
				}
				else
				{
					// With fadeDelay 300, children start at 300, 450 and 600 ms. A PopupBackground
					// first child adds 0, so the child after it also starts at 300.
					currentFadeInDelay += 150;
				}
			}
		}
		
		handler.post( new Runnable()
		{
			@Override public void run()
			{
				viewController.willFadeInView();
			}
		});

		// The delay is the largest time any child reported, so this runs after the slowest fade.
		handler.postDelayed( new Runnable()
		{
			@Override public void run()
			{
				// A controller hidden during its fade-in still ends the transition when no show
				// followed it, but is not told it faded in.
				if( viewController.isVisible || viewController == currentViewController )
				{
					isBusy = false;
					if( viewController.isVisible )
					{
						viewController.didFadeInView();
						viewController.isFadedIn = true;
					}
					if( listener != null )
					{
						listener.didFadeInView();
					}
				}
			}
		}, maxFadeInTime );
	}
}
