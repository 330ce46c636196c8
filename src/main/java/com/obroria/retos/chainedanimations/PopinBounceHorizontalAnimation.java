/*
 * Builds a two-stage horizontal pop-in for a view. Stage 0 grows the width from zero to maxScale
 * around the view's centre while alpha rises from 0.95 to 1. Stage 1 then scales the width by
 * 1/maxScale to settle it. ChainedAnimation reads the stage count, animations and durations
 * through the three overrides.
 */
package com.obroria.retos.chainedanimations;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class PopinBounceHorizontalAnimation extends ChainedAnimation {
    private float maxScale;

    public PopinBounceHorizontalAnimation(float maxScale) {
        super(false, false);
        this.maxScale = maxScale;
        // maxScale must be assigned before buildAnimation, because getStageAnimations reads it.
        buildAnimation();
    }

    @Override
    protected Animation[] getStageAnimations(int stage) {
        Animation[] animations;
        float scale = maxScale;
        if (stage == 0) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, scale, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.95f, 1.0f);
            animations = new Animation[]{scaleAnimation, alphaAnimation};
        } else {
            // The reciprocal undoes the overshoot: with maxScale 1.2, stage 1 scales by 1/1.2 ≈
            // 0.833, so 1.2 × 0.833 ≈ 1.0 when applied on top of stage 0's end.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f / scale, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animations = new Animation[]{scaleAnimation};
        }
        return animations;
    }

    @Override
    protected int getStageDuration(int stage) {
        // The grow stage takes 300 ms, and any other stage takes 100 ms.
        return stage == 0 ? 300 : 100;
    }

    @Override
    protected int getNumStages() {
        return 2;
    }
}
