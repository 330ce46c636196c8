/*
 * Draws one player's horizontal bar by stretching a tinted drawable from the left edge, and both
 * the length and the tint can animate over 300 ms. Each setter records a start value, a target and
 * a start time, then invalidates the view. onDraw works out the displayed values from the clock
 * and keeps invalidating itself while an animation window is open, so the animation runs through
 * repeated redraws.
 */
package com.obroria.retosnovelas.versus.gameviewcontrollers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.obroria.retos.helper.ColorInterpolator;
import com.obroria.retosnovelas.R;

public class VersusPlayerBarView extends View {

    /**
     * A progress of 0 still draws 5% of the width, and a progress of 1 draws 95%.
     */
    private static final float MAX_PERCENTAGE = 0.95f;
    private static final float MIN_PERCENTAGE = 0.05f;

    private static final float PROGRESS_CHANGE_DURATION = 300.0f;
    private static final long COLOR_CHANGE_DURATION = 300;

    private float currentProgress;
    private float targetProgress;
    private long animateProgressStartTime;
    private ColorInterpolator colorInterpolator = new ColorInterpolator();
    private int currentColor;
    private long animateColorStartTime;
    private Drawable drawable;

    public VersusPlayerBarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // mutate gives this view its own drawable state, so the color filter set in onDraw does
        // not tint other users of the same resource.
        drawable = context.getResources().getDrawable(R.drawable.rn_juego_vsbar_bar).mutate();
    }

    public void setCurrentProgress(float newProgress, boolean animate)
    {
        if (animate)
        {
            // An animated change starts from the previous target rather than from the value now on
            // screen.
            currentProgress = targetProgress;
            targetProgress = newProgress;
            animateProgressStartTime = System.currentTimeMillis();
        }
        else
        {
            currentProgress = newProgress;
            targetProgress = newProgress;
            // A start time of 0 puts now far past the 300 ms window, so onDraw shows the target at
            // once.
            animateProgressStartTime = 0;
        }
        invalidate();
    }

    public void setCurrentColor(int newColor, boolean animate)
    {
        if (animate)
        {
            // Color uses the same scheme as progress: it interpolates from the previous target
            // color to the new one.
            colorInterpolator.setCurrentColor(colorInterpolator.getTargetColor());
            colorInterpolator.setTargetColor(newColor);
            animateColorStartTime = System.currentTimeMillis();
        }
        else
        {
            colorInterpolator.setCurrentColor(newColor);
            colorInterpolator.setTargetColor(newColor);
            animateColorStartTime = 0;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        long now = System.currentTimeMillis();
        float displayedProgress = targetProgress;

        if (now - animateProgressStartTime < PROGRESS_CHANGE_DURATION)
        {
            // Interpolation is linear and capped at the target. For example, going from 0.2 to
            // 0.4, at 150 ms it gives 0.2 + 0.2 × 0.5 = 0.3.
            displayedProgress = Math.min(targetProgress, currentProgress + (targetProgress - currentProgress) * (1f * (now-animateProgressStartTime) / PROGRESS_CHANGE_DURATION));
            invalidate();
        }

        int displayedColor = colorInterpolator.getTargetColor();
        if (now - animateColorStartTime < COLOR_CHANGE_DURATION) {
            displayedColor = colorInterpolator.getInterpolatedColor(1f * (now-animateColorStartTime) / COLOR_CHANGE_DURATION);
            invalidate();
        }
        // The filter is only reset when the tint actually changes between frames.
        if (displayedColor != currentColor) {
            currentColor = displayedColor;
            drawable.setColorFilter(currentColor, PorterDuff.Mode.MULTIPLY);
        }

        // Maps progress into the 5–95% band. At 0.3 on a 500 px wide view this gives (0.05 + 0.9 ×
        // 0.3) × 500 = 160 px.
        int barSize = (int)((MIN_PERCENTAGE + (MAX_PERCENTAGE - MIN_PERCENTAGE)*displayedProgress) * getWidth());

        drawable.setBounds(0, 0, barSize, getHeight());
        drawable.draw(canvas);
    }
}
