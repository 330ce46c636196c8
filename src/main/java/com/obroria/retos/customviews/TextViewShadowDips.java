/*
 * A text view with the default typeface that draws a text shadow configured either by layout
 * attributes or by constructor arguments in dips. Both paths go through init, which applies the
 * shadow only for a nonzero color and otherwise clears any shadow layer from the paint.
 */
package com.obroria.retos.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.obroria.retosnovelas.R;

public class TextViewShadowDips extends TextViewDefaultTypeface{

	public TextViewShadowDips(Context context, AttributeSet attrs){
		super(context, attrs);
		
		if(!isInEditMode()){
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewShadowDips);
			
			// getDimension already returns pixels, so unlike the programmatic constructor no
			// density factor is applied.
			float radius = a.getDimension(0, 0.0f);
			float dx = a.getDimension(1, 0.0f);
			float dy = a.getDimension(2, 0.0f);
			int color = a.getColor(3, 0);
			
			init(radius, dx, dy, color);
			
			a.recycle();
		}
	}
	
	public TextViewShadowDips(Context context,
			float radiusDips, float dxDips, float dyDps, int color) {
		super(context);
		
		// These values are converted from dips to pixels, since setShadowLayer takes pixels.
		float density = context.getResources().getDisplayMetrics().density;
		init(radiusDips * density, dxDips * density, dyDps * density, color);
	}
	
	private void init(float radiusDips, float dxDips, float dyDps, int color){
		// A color of 0, the default when the attribute is absent, means no shadow.
		if(color != 0){
			setShadowLayer(radiusDips, dxDips, dyDps, color);
		}else{
			getPaint().clearShadowLayer();
		}
	}
}
