/*
 * An image view whose measured size is its drawable's intrinsic size times a per-axis factor, so
 * images keep the same share of screen width across devices. The factor is the screen width in
 * dips over 320, times getImageScale(), times the scaleX or scaleY attribute. calcRelativeScale
 * computes it once at construction. Views with neither an image nor a background fall back to
 * normal measuring.
 */
package com.obroria.retos.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.obroria.retosnovelas.R;

public class ScaleImageView extends ImageView{
	
	// used to calc relative scale.x, scaley because drawable size property overrides scale
	private float relativeScaleX, relativeScaleY;
	
	// allow subclasses to override the image scale
	protected float getImageScale(){
		return attrScale;
	}
	
	// used to calc relative scale for screen width
	private float attrScale = 1f;
	// per-axis scale from layout attributes
	private float attrScaleX = 1f, attrScaleY = 1f;

	public ScaleImageView(Context context) {
		super(context);
		calcRelativeScale();
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read by index, so this depends on the order of entries in the
		// ScaleImageView styleable; each defaults to 1.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScaleImageView);
		
		attrScale = a.getFloat(0, 1f);
		
		attrScaleX = a.getFloat(1, 1f);
		attrScaleY = a.getFloat(2, 1f);
		a.recycle();
		
		// Must run after the attributes are read, since getImageScale returns attrScale by
		// default.
		calcRelativeScale();
	}
	
	private void calcRelativeScale(){
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// On a 360dp-wide screen with scale 1.5 this is 360/320*1.5 = 1.6875; with scaleX 2,
		// relativeScaleX becomes 3.375.
		float widthRatio = dm.widthPixels/dm.density /320 * getImageScale();
		relativeScaleX = widthRatio * attrScaleX;
		relativeScaleY = widthRatio * attrScaleY;
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		Drawable background = null;
		if(getDrawable() != null){
			background = getDrawable();
		}else if(getBackground() != null){
			background = getBackground();
		}
		if(background != null){
			// The image drawable takes precedence over the background, and the measure specs are
			// ignored.
			setMeasuredDimension(
					(int)((background.getIntrinsicWidth()*relativeScaleX)),
					(int)((background.getIntrinsicHeight()*relativeScaleY)));
		}else{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
