/*
 * Image view for an achievement row background that can pulse a white highlight and host sparkles.
 * While the white effect is on, onDraw paints a pre-scaled copy of the slot bitmap through a white
 * SRC_ATOP color filter whose alpha follows a cosine curve. It calls invalidate on every frame to
 * keep animating; otherwise it falls back to the normal image drawing. Sparkles come from a lazily
 * created SparkleAnimator.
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

import com.obroria.retos.customviews.ScaleImageView;
import com.obroria.retos.effects.sparkle.SparkleAnimationProvider;
import com.obroria.retos.effects.sparkle.SparkleAnimator;
import com.obroria.retosnovelas.R;

public class AchievementBackground extends ScaleImageView {

	private SparkleAnimator sparkleAnimator;

	private boolean isWhiteEffectOn;
	private long whiteEffectTimeStart;
	private long whiteEffectPeriod = 1000;
	private long whiteEffectPausePeriod = 2000;
	
	private Paint paint;
	private Bitmap bitmap;
	
	public AchievementBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		Bitmap origBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.rn_achievements_slot1);
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();		
		// Scales from a 320 dp baseline width; for example, a 360 dp wide screen gives a ratio of
		// 1.125.
		float ratio = ((float)metrics.widthPixels / metrics.density )/ 320;  	
		bitmap = Bitmap.createScaledBitmap(origBitmap, (int) (origBitmap.getWidth()*ratio), (int) (origBitmap.getHeight()*ratio), true); 
		// createScaledBitmap can return the source itself when the size does not change, so only a
		// distinct original is recycled, and never in edit mode.
		if ( (origBitmap != bitmap) && ! this.isInEditMode()) {
			origBitmap.recycle();
		}

		paint = new Paint();
	}
	
	public void setWhiteEffectOn(boolean on) {
		boolean oldWhiteEffectOn = isWhiteEffectOn;
		isWhiteEffectOn = on;
		// The cycle restarts only on an off-to-on change, so repeated setWhiteEffectOn(true) calls
		// during rebinding do not reset the pulse.
		if (on && !oldWhiteEffectOn) {
			whiteEffectTimeStart = System.currentTimeMillis();
		}
		invalidate();
	}
	
	public SparkleAnimator startSparkling() {
		if (sparkleAnimator == null) {
			// Created once and reused, so a recycled row keeps a single animator.
			sparkleAnimator = new SparkleAnimator(getContext(), this, new SparkleAnimationProvider(), 500, 6, -1, true, 0.4f, 0.4f);
		}
		sparkleAnimator.startSparkling();
		return sparkleAnimator;
	}
	
	public void stopSparkling() {
		if (sparkleAnimator != null) {
			sparkleAnimator.stopSparkling();
			sparkleAnimator.cleanSparkles();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (this.isWhiteEffectOn && (System.currentTimeMillis() > whiteEffectTimeStart) ) {
			// Each 3000 ms cycle is a 1000 ms pulse followed by a 2000 ms pause. At 500 ms in, x =
			// π and y = 1, giving alpha 127, the peak.
			long delta = (System.currentTimeMillis() - whiteEffectTimeStart) % (whiteEffectPeriod+whiteEffectPausePeriod); 
			if (delta < whiteEffectPeriod) {
				double x = Math.PI * 2 * delta / whiteEffectPeriod;
				double y = (1.0f-Math.cos(x))/2.0f;
				int alpha = (int) (y * 255.0f / 2.0f );
				int color = Color.argb(alpha, 255, 255, 255);
				
				
				PorterDuffColorFilter filter =	new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
				paint.setColorFilter(filter);
			}
			// The redraw request keeps the loop running even during the pause part of the cycle.
			invalidate();
			
			canvas.drawBitmap(bitmap, 0, 0, paint);
		} else {
			if (isWhiteEffectOn) {
				invalidate();
			} 

			super.onDraw(canvas);	
		} 
	}	
}
