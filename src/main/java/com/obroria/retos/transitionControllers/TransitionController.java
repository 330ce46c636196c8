/*
 * Drives transitions between view controllers on one root layout, giving each fade-out to a
 * ViewHider and each fade-in to a ViewShower. It tracks the current controller and a chain of
 * controllers marked to be kept, so hiding the current one restores the top kept one. Hides are
 * skipped while a fade-out is running. showViewAfterCurrentTransition waits until both helpers are
 * idle.
 */
package com.obroria.retos.transitionControllers;

import android.app.Activity;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import com.obroria.retos.ViewController;

import java.util.ArrayList;

public class TransitionController
{
	public final Activity activity;
	public ViewController currentViewController = null;
	public final ArrayList<ViewController> viewControllersChain = new ArrayList<ViewController>();
	/**
	 * This zero-length animation holds views at alpha 0 until their fade-ins replace it.
	 */
	private final AlphaAnimation instantAlpha0;
	private final RelativeLayout rootLayout;
	private ViewShower viewShower;
	private ViewHider viewHider;
	
	
	public TransitionController( Activity _activity, RelativeLayout _rootLayout )
	{
		activity = _activity;
		rootLayout = _rootLayout;
		instantAlpha0 = new AlphaAnimation( 0, 0 );
		instantAlpha0.setDuration( 0 );
		instantAlpha0.setFillAfter( true );
		
		viewShower = new ViewShower( rootLayout );
		viewHider = new ViewHider( rootLayout );
	}
	
	
	public boolean onBackPressed()
	{
		if( viewHider.getCurrentViewController() == null && currentViewController != null )
		{
			if( !currentViewController.onBackPressed() )
			{
				hideCurrentView();
			}
		}
		
		// True when a controller is still current after handling, including one restored from the
		// chain. False means nothing was left to go back to.
		return currentViewController != null;
	}
	
	
	public void prepareForShowView( ViewController viewController )
	{
		RelativeLayout relativeLayout = viewController.relativeLayout;
		int childCount = relativeLayout.getChildCount();
		for( int i = 0; i < childCount; i++ )
		{
			// Borrowed views keep their own alpha, and every other child starts invisible.
			if( !viewController.borrowedViewsParents.keySet().contains( relativeLayout.getChildAt( i ) ) )
			{
				relativeLayout.getChildAt( i ).startAnimation( instantAlpha0 );
			}
		}
	}
	
	
	public void showView( ViewController viewController )
	{
		int fadeDelay = 0;
		
		// If a fade-out is already running, the current view is replaced without a second hide and
		// without the 300 ms wait.
		if( currentViewController != null && viewHider.getCurrentViewController() == null )
		{
			doHideView( currentViewController );
			// The new view waits 300 ms, the length of ViewHider's fade-out.
			fadeDelay = 300;
		}
		
		if( viewController.shouldKeepInViewChain )
		{
			viewControllersChain.add( viewController );
		}
		currentViewController = viewController;
		doShowView( viewController, fadeDelay );
	}
	
	
	public void hideCurrentView()
	{
		if( currentViewController != null && viewHider.getCurrentViewController() == null )
		{
			doHideView( currentViewController );
			// Only the chain's top is popped. For example, with chain [A, B] and current C not
			// kept, hiding C restores B.
			if( viewControllersChain.size() > 0 && currentViewController == viewControllersChain.get( viewControllersChain.size() - 1 ) )
			{
				viewControllersChain.remove( currentViewController );
			}
			currentViewController = null;
			if( viewControllersChain.size() > 0 )
			{
				ViewController oldViewController = viewControllersChain.get( viewControllersChain.size() - 1 );
				prepareForShowView( oldViewController );
				currentViewController = oldViewController;
				doShowView( oldViewController, 300 );
			}
		}
	}

	
	public void removeViewFromChain( ViewController viewController )
	{
		viewControllersChain.remove( viewController );
	}
	
	
	public void showViewAfterCurrentTransition( final ViewController viewController )
	{
		// The shower is checked first, and after its callback the method runs again, so a hide
		// still in progress is also waited for. Each wait replaces the helper's listener.
		if( viewShower.getIsBusy() )
		{
			viewShower.setListener( new ViewShower.Listener()
			{
				@Override public void didFadeInView()
				{
					viewShower.setListener( null );
					showViewAfterCurrentTransition( viewController );
				}
			});
		}
		else if( viewHider.getIsBusy() )
		{
			viewHider.setListener( new ViewHider.Listener()
			{
				@Override public void didFadeOutView()
				{
					viewHider.setListener( null );
					showViewAfterCurrentTransition( viewController );
				}
			});
		}
		else
		{
			showView( viewController );
		}
	}

	
	public RelativeLayout getRootLayout()
	{
		return rootLayout;
	}

	
	public boolean isViewOnForeground( ViewController viewController )
	{
		return viewController == currentViewController;
	}

	// Private
	
	private void doShowView( ViewController viewController, int fadeDelay )
	{
		viewShower.show( viewController, fadeDelay );
	}
	
	
	private void doHideView( ViewController viewController )
	{
		viewHider.hide( viewController );
	}
}
