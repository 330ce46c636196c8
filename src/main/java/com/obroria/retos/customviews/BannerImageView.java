package com.obroria.retos.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * Image whose height keeps its image's proportions: an exact width is filled, otherwise the image
 * is scaled to the screen like the rest of the 320 dp wide layout.
 */
public class BannerImageView extends ImageView {

	public BannerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable drawable = getDrawable() != null ? getDrawable() : getBackground();
		if (drawable != null && drawable.getIntrinsicWidth() > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
				DisplayMetrics dm = getResources().getDisplayMetrics();
				width = Math.min(width, (int) (drawable.getIntrinsicWidth() * dm.widthPixels / dm.density / 320));
			}
			// For a 640x200 image and a width of 320 px the height is 100 px.
			int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
