/*
 * Share button that, while enabled, draws its own pre-scaled bitmap under a repeating white pulse
 * and invalidates on every frame to keep it running. The pulse lasts 1000 ms with alpha rising
 * from 0 to 76 and back, then pauses for 2000 ms. When disabled, it draws as its base class does.
 */
package com.obroria.retosnovelas.achievements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.obroria.retos.customviews.ScaleDownButton;
import com.obroria.retosnovelas.R;

public class AchievementShareButton extends ScaleDownButton {

	private long whiteEffectTimeStart;
	private long whiteEffectPeriod = 1000;
	private long whiteEffectPausePeriod = 2000;
	
	private final Paint paint;
	private final Bitmap bitmap;
	
	public AchievementShareButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		Bitmap origBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.rn_achievements_compartir);

		DisplayMetrics metrics = getResources().getDisplayMetrics();		
		// Uses the same 320 dp baseline scaling as AchievementBackground.
		float ratio = ( ( (float)metrics.widthPixels / metrics.density ) / 320);  	
		bitmap = Bitmap.createScaledBitmap(origBitmap, (int) (origBitmap.getWidth()*ratio), (int) (origBitmap.getHeight()*ratio), true); 
		if ( (origBitmap != bitmap) && ! this.isInEditMode()) {
			origBitmap.recycle();
		}
		
		paint = new Paint();
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			// With a start of 0 the phase comes straight from the wall clock, so every enabled
			// button pulses in step.
			whiteEffectTimeStart = 0;
		}
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (this.isEnabled() ) {
			long delta = (System.currentTimeMillis() - whiteEffectTimeStart) % (whiteEffectPeriod+whiteEffectPausePeriod); 
			if (delta < whiteEffectPeriod) {
				double x = Math.PI * 2 * delta / whiteEffectPeriod;
				double y = (1.0f-Math.cos(x))/2.0f;
				// 76.5 is 255 × 0.3, so the peak at y = 1 gives alpha 76 after truncation.
				int alpha = (int) (y * 76.5 );
				int color = Color.argb(alpha, 255, 255, 255);
				
				PorterDuffColorFilter filter =	new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
				paint.setColorFilter(filter);
			}
			invalidate();
			
			canvas.drawBitmap(bitmap, 0, 0, paint);
		} else {
			super.onDraw(canvas);
		} 
	}	
}
