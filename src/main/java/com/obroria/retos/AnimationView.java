/*
 * Base view that keeps redrawing itself while animating, passing each drawFrame call the
 * milliseconds since the previous frame so subclasses can advance time-based motion.
 */
package com.obroria.retos;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class AnimationView extends View implements AnimatableView {

    protected boolean isAnimating = false;

    private boolean wasAnimating = false;
    private long lastDrawTime = 0;

    protected AnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Subclasses override this; timeElapsed is 0 on the first frame after startAnimating and on
     * every draw while not animating.
     */
    protected void drawFrame(Canvas canvas, long timeElapsed) {

    }

    @Override
    public void onDraw(Canvas canvas) {
        if (isAnimating) {
            long currentTime = System.currentTimeMillis();

            if (wasAnimating) {
                drawFrame(canvas, currentTime - lastDrawTime);
            } else {
                drawFrame(canvas, 0);
            }

            lastDrawTime = currentTime;
            wasAnimating = true;
            // Requesting another draw from inside onDraw keeps the loop going until stopAnimating
            // clears isAnimating.
            invalidate();
        } else {
            drawFrame(canvas, 0);
        }
    }

    @Override
    public void startAnimating() {
        isAnimating = true;
        // Resetting this makes the first frame receive 0 instead of the whole gap since the
        // previous run.
        wasAnimating = false;
        invalidate();
    }

    @Override
    public void stopAnimating() {
        isAnimating = false;
    }
}
