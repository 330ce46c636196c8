/*
 * Paints the whole view as a grid of random grey squares and, 500 ms after the view is attached to
 * a window, tells the listener once that the TV has turned on. Attaching posts that report,
 * detaching cancels it, and the turnedOn flag stops any later attach from reporting again.
 */
package com.obroria.retos.effects.tvstatic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * The loading screen's TV static, drawn as grey noise on a plain view. Once it is on screen it
 * reports, once, that the TV has turned on.
 */
public class TVStaticGLSurfaceView extends View {

	public interface Listener {
		void tvstaticTurnedOn();
	}

	public Listener listener;

	private static final int TURN_ON_DELAY = 500;
	private static final int NOISE_CELL = 8;

	private boolean turnedOn = false;
	private Paint paint = new Paint();
	private Random random = new Random();

	private Runnable turnOnRunnable = new Runnable() {
		@Override
		public void run() {
			// If no listener is set when the delay ends, nothing is reported and turnedOn stays
			// false, so a later attach can still report.
			if (!turnedOn && listener != null) {
				turnedOn = true;
				listener.tvstaticTurnedOn();
			}
		}
	};

	public TVStaticGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		postDelayed(turnOnRunnable, TURN_ON_DELAY);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(turnOnRunnable);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Cells are 8 dp and at least 1 px, so at density 2 each cell is 16 px; every draw picks
		// fresh greys.
		int cell = (int) Math.max(1, NOISE_CELL * getResources().getDisplayMetrics().density);
		for (int y = 0; y < getHeight(); y += cell) {
			for (int x = 0; x < getWidth(); x += cell) {
				int grey = random.nextInt(256);
				paint.setColor(Color.rgb(grey, grey, grey));
				canvas.drawRect(x, y, x + cell, y + cell, paint);
			}
		}
	}
}
