/*
 * Shows popups through the base transitions. Before a popup appears, its layout gets a background
 * view as the first child, and the layout is made clickable. A listener hears when a popup appears
 * and when hiding leaves no popup on screen. Back presses go first to the popup's own controller.
 */
package com.obroria.retos.transitionControllers;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.obroria.retos.ViewController;

public class PopupTransitionController extends TransitionController
{
	private int popupID = 123456;
	public Listener listener;



	public PopupTransitionController( Activity activity, RelativeLayout rootLayout )
	{
		super( activity, rootLayout );
	}
	
	
	private View getPopupBackground()
	{
		View view = new PopupBackground( activity );
		view.setId( popupID );
		return view;
	}
	
	
	@Override public void prepareForShowView( ViewController viewController )
	{
		// Only a first child carrying popupID counts as the background, so showing the same popup
		// again does not stack a second one.
		if( viewController.relativeLayout.getChildAt( 0 ).getId() != popupID )
		{
			viewController.relativeLayout.addView( getPopupBackground(), 0 );
		}
		viewController.relativeLayout.setClickable( true );
		
		super.prepareForShowView( viewController );
	}
	
	
	@Override public void showView( ViewController viewController )
	{
		super.showView( viewController );
		
		if( currentViewController != null && listener != null )
		{
			listener.popupWillAppear();
		}
	}
	
	
	@Override public void hideCurrentView()
	{
		super.hideCurrentView();
		
		// This fires only when hiding left nothing current. If an earlier popup was restored from
		// the chain, the listener is not told.
		if( currentViewController == null && listener != null )
		{
			listener.popupWillDisappear();
		}
	}
	
	
 	@Override public boolean onBackPressed()
 	{
 		boolean hasCurrentViewController = false;
  	
 		if( currentViewController != null )
 		{
 			hasCurrentViewController = true;
  		if( !currentViewController.onBackPressed() )
  		{
  			hideCurrentView();
  		}
 		}
		
 		return hasCurrentViewController;
  }

 
 public interface Listener
 {
 	public void popupWillAppear();
 	public void popupWillDisappear();
 }
}
