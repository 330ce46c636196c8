/*
 * A text view that reads an integer line-spacing attribute and adds it as extra spacing scaled to
 * screen width; this is skipped in the layout editor.
 */
package com.obroria.retos.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obroria.retosnovelas.R;

public class TextViewLineSpacing extends TextView{
	
	public TextViewLineSpacing(Context context, AttributeSet attrs){
		super(context, attrs);
		
		if(!isInEditMode()){
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewLineSpacing);
			
			int lineSpaceDips = a.getInteger(0, 0);
			
			if(lineSpaceDips != 0){
				// The attribute is in units of a 320-wide screen: 10 on a 1080-pixel screen adds
				// 1080*10/320 = 33 pixels, and multiplier 1 keeps normal spacing.
				setLineSpacing(getResources().getDisplayMetrics().widthPixels * lineSpaceDips / 320, 1);
			}
			
			a.recycle();
		}
	}

	public TextViewLineSpacing(Context context) {
		super(context);
	}
}
