/*
 * Draws a level card on the XP bar: a tinted nine-patch background and the label "Nivel" followed
 * by the level number. setLevel picks the tint from an 18-colour cycle, and setSize fixes the card
 * size and text height; both are needed before draw. startWhiteEffect runs a timed pulse of the
 * tint toward white and back, advanced on every draw call. When the period has elapsed, it tells
 * its listener.
 */
package com.obroria.retosnovelas.xp.bar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.obroria.retos.AppTypeFaces;
import com.obroria.retos.helper.ColorInterpolator;
import com.obroria.retosnovelas.R;

public class XPBarLevelCardView {
	
	public interface EffectListener {
		public void effectDone();
	}

	/**
	 * Every colour has alpha 0x77; level n uses index (n-1) mod 18, so level 1 and level 19 share
	 * the first entry.
	 */
	private static final int[] CARD_COLORS = 
	{
		0x77FF0000, 0x77FF5500, 0x77FFAA00, 0x77FFFF00, 0x77AAFF00, 0x7755FF00,
		0x7700FF00, 0x7700FF55, 0x7700FFAA, 0x7700FFFF, 0x7700AAFF, 0x770055FF,
		0x770000FF, 0x775500FF, 0x77AA00FF, 0x77FF00FF, 0x77FF00AA, 0x77FF0055,
	};

	private Paint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	private int width, height;
	private String text;
	
	private boolean isDoingWhiteEffect;
	private long whiteEffectPeriod, whiteEffectStartTime;
	private EffectListener listener;
	
	private Drawable background;
	private float densityScale;
	
	private ColorInterpolator colorInterpolator;

	public XPBarLevelCardView(Context _context) {

		paint.setColor(0xFFFFFFFF);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(2);
		paint.setShadowLayer(2, 0, 0, 0xFF000000);
		
		if (AppTypeFaces.getInstance() != null) paint.setTypeface(AppTypeFaces.getInstance().getDefaultAppTypeFace());
		
		background = _context.getResources().getDrawable(R.drawable.rn_xpbar_bar_9);
		densityScale = _context.getResources().getDisplayMetrics().density;
		
		colorInterpolator = new ColorInterpolator();
		colorInterpolator.setTargetColor(0xFFFFFFFF);
	}

	public void setSize(int _width, int _height) {
		width = _width;
		height = _height;

		// Text height is 80% of the card height, matching the baseline at 80% height in draw.
		paint.setTextSize(height * .8f);
	}
	
	public XPBarLevelCardView setLevel(int _level) {
		// _level must be 1 or more, since the colour index is (_level-1) mod 18.
		text = "Nivel " + _level;
		
		// The interpolator starts from the card's own tint, so the pulse begins and ends at that
		// colour.
		colorInterpolator.setCurrentColor(CARD_COLORS[(_level-1) % CARD_COLORS.length]);
				
		background.setColorFilter(CARD_COLORS[(_level-1) % CARD_COLORS.length], PorterDuff.Mode.SRC_ATOP);

		return this;
	}
	
	public void startWhiteEffect(EffectListener _listener, long _period) {
		listener = _listener;
		
		isDoingWhiteEffect = true;
		whiteEffectStartTime = System.currentTimeMillis();
		whiteEffectPeriod = _period;
	}

	public void draw(Canvas _canvas, int _x) {
		
		// Elapsed time is clamped to the period; the first draw at or past it ends the effect and
		// notifies the listener, so the last frame uses progress 1.
		if (isDoingWhiteEffect) {
			long deltaT = System.currentTimeMillis() - whiteEffectStartTime;
			if (deltaT >= whiteEffectPeriod)  {
				deltaT = whiteEffectPeriod;
				isDoingWhiteEffect = false;
				
				if (listener != null) listener.effectDone();
			}
			
			float interpolator = 1*(float)deltaT/(float)whiteEffectPeriod; 
			interpolateColor(interpolator);
		}
		
		// The background extends 2 dp left of _x and 1 dp past the card width on the right.
		background.setBounds(_x - (int)(2 * densityScale), 0, width + _x + (int)(densityScale), height);
		background.draw(_canvas);
				
		_canvas.drawText(text, _x + width*.1f, height * 0.8f, paint);
	}

	private void interpolateColor(float _intensity) {
		// Progress t in 0..1 maps through 0.75*(1-cos(2πt))/2, which is 0 at both ends and 0.75 at
		// t = 0.5; t = 0.25 gives 0.375, so the pulse rises and falls back smoothly.
		float interpolatedIntensity = (float) (0.75 * (1.0 - Math.cos(2*_intensity * Math.PI)) / 2.0);

		background.setColorFilter(colorInterpolator.getInterpolatedColor(interpolatedIntensity), PorterDuff.Mode.SRC_ATOP);
	}
}
