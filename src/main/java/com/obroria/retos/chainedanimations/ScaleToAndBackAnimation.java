/*
 * Scales a view about its centre to toFactor and back in two stages. The caller sets each stage's
 * duration and can limit the effect to one axis. The constructor sets every field before
 * buildAnimation, which calls the overrides that read them.
 */
package com.obroria.retos.chainedanimations;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class ScaleToAndBackAnimation extends ChainedAnimation {
    private float toFactor;
    private int stage1Duration;
    private int stage2Duration;
    private boolean scaleX;
    private boolean scaleY;

    public ScaleToAndBackAnimation(float toFactor, int stage1Duration, int stage2Duration) {
        // This form scales both axes.
        this(toFactor, stage1Duration, stage2Duration, true, true);
    }

    public ScaleToAndBackAnimation(float toFactor, int stage1Duration, int stage2Duration, boolean scaleX, boolean scaleY) {
        super(true, false);
        this.toFactor = toFactor;
        this.stage1Duration = stage1Duration;
        this.stage2Duration = stage2Duration;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        buildAnimation();
    }

    @Override
    protected Animation[] getStageAnimations(int stage) {
        float toFactorX = toFactor;
        float toFactorY = toFactor;
        // An axis that is turned off uses factor 1, so its stage 0 target and its stage 1
        // reciprocal (1/1) both leave it unchanged.
        if (!scaleX) {
            toFactorX = 1.0f;
        }
        if (!scaleY) {
            toFactorY = 1.0f;
        }
        // Example: with toFactor 1.3 and scaleY false, stage 0 goes X 1→1.3 and Y 1→1, then stage
        // 1 goes X 1→0.769 and Y stays at 1.
        return stage == 0
            ? new Animation[] {new ScaleAnimation(1.0f, toFactorX, 1.0f, toFactorY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f), new AlphaAnimation(0.95f, 1.0f)}
            : new Animation[] {new ScaleAnimation(1.0f, 1.0f / toFactorX, 1.0f, 1.0f / toFactorY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)};
    }

    @Override
    protected int getStageDuration(int stage) {
        // Any stage other than 0 gets stage2Duration.
        return stage == 0 ? stage1Duration : stage2Duration;
    }

    @Override
    protected int getNumStages() {
        return 2;
    }
}
