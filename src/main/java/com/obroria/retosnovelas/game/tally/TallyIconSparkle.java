/*
 * Tally icon that sparkles each time one of its fade-in animations starts and uses its own colour
 * for the points label. It registers itself as listener on both the pop-in and the alpha
 * animation, so whichever one the base class hands out starts the sparkle animator.
 */
package com.obroria.retosnovelas.game.tally;

import android.content.Context;
import android.view.animation.Animation;

import com.obroria.retos.effects.sparkle.SparkleAnimationProvider;
import com.obroria.retos.effects.sparkle.SparkleAnimator;

public class TallyIconSparkle extends TallyIcon implements Animation.AnimationListener {

    public SparkleAnimator sparkleAnimator;

    public TallyIconSparkle(Context context, int resourceID, int points) {
        super(context, resourceID, points);
        this.sparkleAnimator = new SparkleAnimator(context, this, new SparkleAnimationProvider(), 500, 6, -1, true, .35f, .35f);
        this.sparkleAnimator.shouldDismissViewsWhenStopped = true;

        this.instantAnimation.setAnimationListener(this);
        this.popinAnimation.setAnimationListener(this);
    }

    @Override
    public int getPointsEffectColor() {
        // ARGB colour used for the points label in place of the base white.
        return 0xFFFFCC00;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The sparkle runs on every fade-in start, for both the first pop-in and later alpha
        // fades.
        this.sparkleAnimator.startSparkling();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public TallyIcon clone() {
        // Keeps the sparkle subclass in copies.
        return new TallyIconSparkle(getContext(), resourceID, points);
    }

}
