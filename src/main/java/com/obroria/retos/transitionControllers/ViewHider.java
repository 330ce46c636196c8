/*
 * Fades out one view controller at a time. hide records the controller, marks busy and posts this
 * runnable. run starts the fade and detach of the layout, posts willFadeOutView, and after a delay
 * ends with didFadeOutView. That end clears the controller and notifies the listener. While the
 * controller is set, TransitionController treats a hide as in progress.
 */
package com.obroria.retos.transitionControllers;

import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obroria.retos.ViewController;

public class ViewHider implements Runnable
{
	private ViewController currentViewController;
	private final HideViewAlphaAnimation hideViewAlphaAnimation;
	private Handler handler = new Handler();
	private Listener listener;
	private boolean isBusy;
	
	private final Runnable willFadeOutViewRunnable = new Runnable()
	{
		@Override public void run()
		{
			currentViewController.willFadeOutView();
		}
	};

	private final Runnable runnableStopFadingOut = new Runnable()
	{
		@Override public void run()
		{
			isBusy = false;
			currentViewController.didFadeOutView();
			// Cleared only here, so getCurrentViewController stays non-null for the whole
			// fade-out.
			currentViewController = null;
			
			if( listener != null )
			{
				listener.didFadeOutView();
			}
		}
	};


	public ViewHider( ViewGroup rootLayout )
	{
		hideViewAlphaAnimation = new HideViewAlphaAnimation( rootLayout, 1, 0 );
		hideViewAlphaAnimation.setDuration( 300 );
		hideViewAlphaAnimation.setFillAfter( true );
	}

	
	public void hide( ViewController viewController )
	{
		currentViewController = viewController;
		isBusy = true;
		handler.post( this );
	}
	
	
	public void setListener( Listener _listener )
	{
		listener = _listener;
	}
	
	
	public ViewController getCurrentViewController()
	{
		return currentViewController;
	}
	
	
	public boolean getIsBusy()
	{
		return isBusy;
	}
	
	
	@Override public void run()
	{
		currentViewController.isVisible = false;
		currentViewController.isFadedIn = false;
		RelativeLayout relativeLayout = currentViewController.relativeLayout;
		currentViewController.returnBorrowedViews();
		hideViewAlphaAnimation.disappear( relativeLayout );
		handler.post( willFadeOutViewRunnable );
		int fadingOutTime = 300;
		// Both values are 300, so the end runs 600 ms after run, which is 300 ms after the layout
		// is detached.
		handler.postDelayed( runnableStopFadingOut, fadingOutTime + (int)hideViewAlphaAnimation.getDuration() );
	}

	
	public interface Listener
	{
		public void didFadeOutView();
	}
}
