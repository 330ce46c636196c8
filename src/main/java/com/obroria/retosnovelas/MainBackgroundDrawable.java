/*
 * Bitmap background that animates a MULTIPLY color filter from its current color to a new target
 * over changingColorPeriod (500 ms). changeBackgroundColor records the start time and target, and
 * each draw computes the elapsed fraction, applies the interpolated tint and requests another
 * frame until the period has passed.
 */
package com.obroria.retosnovelas;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;

import com.obroria.retos.helper.ColorInterpolator;

public class MainBackgroundDrawable extends BitmapDrawable {

    private boolean isChangingColor;
    /**
     * Both times are in milliseconds from System.currentTimeMillis; the period is the fixed fade
     * length.
     */
    private long changingColorStartTime, changingColorPeriod = 500;
    private ColorInterpolator colorInterpolator = new ColorInterpolator();

    public MainBackgroundDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    /* Public */

    public void changeBackgroundColor(int endColor) {
        isChangingColor = true;
        changingColorStartTime = System.currentTimeMillis();
        colorInterpolator.setTargetColor(endColor);

        invalidateSelf();
    }

    /* Override */

    @Override
    public void draw(Canvas canvas) {
        if (isChangingColor) {
            long timeElapsed = System.currentTimeMillis() - changingColorStartTime;
            // On the last frame, elapsed is clamped to the period and the current color becomes
            // the target, so the next change starts from the reached color.
            if (timeElapsed > changingColorPeriod) {
                isChangingColor = false;
                timeElapsed = changingColorPeriod;
                colorInterpolator.setCurrentColor(colorInterpolator.getTargetColor());
            }
            // The 1.0f forces float division; for example 250 ms of 500 gives 0.5, while long
            // division would stay 0 until the end.
            setColorFilter(colorInterpolator.getInterpolatedColor(1.0f * timeElapsed / changingColorPeriod), PorterDuff.Mode.MULTIPLY);

            // Re-invalidating keeps frames coming; after the final frame isChangingColor is false
            // and the loop stops.
            invalidateSelf();
        }

        super.draw(canvas);
    }
}
