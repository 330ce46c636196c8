/*
 * A line-spacing text view that applies the app's default typeface from the AppTypeFaces singleton
 * at construction; the attribute constructor skips this in the layout editor.
 */
package com.obroria.retos.customviews;

import android.content.Context;
import android.util.AttributeSet;

import com.obroria.retos.AppTypeFaces;

public class TextViewDefaultTypeface extends TextViewLineSpacing{

	public TextViewDefaultTypeface(Context context, AttributeSet attrs){
		super(context, attrs);
		if(!isInEditMode()){
			setTypeface(AppTypeFaces.getInstance().getDefaultAppTypeFace());
		}
	}
	
	public TextViewDefaultTypeface(Context context){
		super(context);
		setTypeface(AppTypeFaces.getInstance().getDefaultAppTypeFace());
	}
}
