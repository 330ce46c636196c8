/*
 * Pops a view in horizontally from one side in two 200 ms stages. Stage 0 grows the width from
 * zero to 1.1, pivoting on the left or right edge, while alpha rises slightly. Stage 1 scales by
 * 1/1.1 to settle.
 */
package com.obroria.retos.chainedanimations;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class ScaleFromSideAnimation extends ChainedAnimation {
    private boolean isSideLeft;

    public ScaleFromSideAnimation(boolean isSideLeft) {
        super(false, false);
        this.isSideLeft = isSideLeft;
        // isSideLeft is stored before buildAnimation because getStageAnimations reads it.
        buildAnimation();
    }

    @Override
    protected Animation[] getStageAnimations(int stage) {
        // Pivot on the left edge (0) or the right edge (1) of the view
        int anchor = isSideLeft ? 0 : 1;
        // Fixed overshoot: stage 1 scales by 1/1.1 ≈ 0.909, so the width ends near 1.1 × 0.909 ≈
        // 1.0.
        float scale = 1.1f;
        return stage == 0
            ? new Animation[] {new ScaleAnimation(0.0f, scale, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, anchor, Animation.RELATIVE_TO_SELF, 0.0f), new AlphaAnimation(0.95f, 1.0f)}
            : new Animation[] {new ScaleAnimation(1.0f, 1.0f / scale, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, anchor, Animation.RELATIVE_TO_SELF, 0.0f)};
    }

    @Override
    protected int getStageDuration(int stage) {
        return 200;
    }

    @Override
    protected int getNumStages() {
        return 2;
    }
}
