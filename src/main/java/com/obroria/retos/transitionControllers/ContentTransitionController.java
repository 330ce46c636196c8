/*
 * Ties the content controller to an optional popup controller. It registers itself as the popup's
 * listener and closes any open popup when new content is shown. It turns popup appearance and
 * disappearance into background and foreground events on the current content. Content counts as on
 * the foreground only while no popup is showing.
 */
package com.obroria.retos.transitionControllers;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.obroria.retos.ViewController;

public class ContentTransitionController extends TransitionController implements PopupTransitionController.Listener
{
	private PopupTransitionController popupTransitionController;



	public ContentTransitionController( Activity activity, RelativeLayout rootLayout, PopupTransitionController popupTransitionController )
	{
		super( activity, rootLayout );
		this.popupTransitionController = popupTransitionController;
		if( this.popupTransitionController != null )
		{
			// This overwrites any listener already set on the popup controller, so the popup's
			// appear and disappear calls reach this instance.
			this.popupTransitionController.listener = this;
		}
	}
	
	
	@Override public void showView( ViewController viewController )
	{
		super.showView( viewController );
		if( popupTransitionController != null )
		{
			popupTransitionController.hideCurrentView();
		}
	}
	

	@Override public void popupWillAppear()
	{
		if( currentViewController != null )
		{
			currentViewController.willGoToBackground();
		}
	}

	@Override public void popupWillDisappear()
	{
		if( currentViewController != null  )
		{
			currentViewController.willGoToForeground();
		}
	}

	
	
	@Override public boolean isViewOnForeground( ViewController viewController )
	{
		return viewController == currentViewController && ( popupTransitionController == null || popupTransitionController.currentViewController == null );
	}
}
