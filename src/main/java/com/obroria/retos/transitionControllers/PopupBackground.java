/*
 * Full-size view in the popup background color, placed behind popup content. It reports zero for
 * the next fade-in delay, so the child after it starts fading at the same moment.
 */
package com.obroria.retos.transitionControllers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.retos.customfadeinviews.CustomFadeInTime;
import com.obroria.retosnovelas.R;

public class PopupBackground extends View implements CustomFadeInTime
{
	public PopupBackground( Context context )
	{
		super( context );
		
		this.setBackgroundColor( getResources().getColor( R.color.popup_background ) );
		this.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) );
	}

	
	@Override public int getTimeForNextFadeIn()
	{
		return 0;
	}
}
