/*
 * Sets up a logo image that sparkles while animated and places the main menu's sun burst relative
 * to itself. The constructor builds the sparkle animator and loads its points. onSizeChanged moves
 * the sun burst's origin whenever the logo is resized. startAnimating and stopAnimating switch the
 * sparkling on and off.
 */
package com.obroria.retosnovelas.mainmenu;

import android.content.Context;
import android.util.AttributeSet;

import com.obroria.retos.AnimatableView;
import com.obroria.retos.customviews.BannerImageView;
import com.obroria.retos.effects.SunBurst;
import com.obroria.retos.effects.sparkle.SparkleAnimationProvider;
import com.obroria.retos.effects.sparkle.SparkleAnimator;

public class LogoView extends BannerImageView implements AnimatableView {

    /**
     * Makes start and stop calls idempotent, so the sparkle animator is never started or stopped
     * twice in a row.
     */
    private boolean isAnimating;
    public SparkleAnimator sparkleAnimator;
    /**
     * Assigned from outside after construction, so it can still be null when the first size change
     * arrives; that size is then skipped.
     */
    public SunBurst sunBurst;

    public LogoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        sparkleAnimator = new SparkleAnimator(context, this, new SparkleAnimationProvider(), 500, 6, -1);
        new LogoViewSparklePointsProvider().setSparklePoints(sparkleAnimator);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (sunBurst != null) {
            // The origin sits at 64% of the width and 50% of the height, shifted by the view's
            // left and top so it is in parent coordinates; for a 400x200 view at left 10, top 20
            // the origin is (266, 120).
            sunBurst.setOrigin((w * 0.64f) + getLeft(), (h * 0.5f) + getTop());
        }
    }

    @Override
    public void startAnimating() {
        if (!isAnimating) {
            isAnimating = true;

            sparkleAnimator.startSparkling();
        }
    }

    @Override
    public void stopAnimating() {
        if (isAnimating) {
            isAnimating = false;

            sparkleAnimator.stopSparkling();
        }
    }
}
