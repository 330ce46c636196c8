/*
 * Sends sparkles from a view toward the horizontal center of the hearts button (left side) or the
 * coins button (right side). Both target x values are measured once and cached in static fields
 * that every instance shares. The parent must be a NovelasActivity whose buttons are already laid
 * out.
 */
package com.obroria.retosnovelas.effects;

import android.view.View;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.effects.sparkle.SparkleAnimator;
import com.obroria.retos.effects.sparkle.SparkleToPositionAnimationProvider;
import com.obroria.retosnovelas.NovelasActivity;

/**
 Animator that moves sparkles toward the x position of the hearts or coins button.
 */

public class SparklesToStoreButtonAnimator extends SparkleAnimator {

    /**
     * Cached center x of the hearts button. 0 means not measured yet; a missing hearts button
     * stores 1 so the lookup is not repeated.
     */
    private static int left = 0;
    private static int right = 0;

    public SparklesToStoreButtonAnimator(RetosActivity parent, View view,
                                         int emitterRate, boolean onLeftSide,
                                         float maxDeviationFromCenterX,
                                         float maxDeviationFromCenterY){
        super(parent,
                view,
                new SparkleToPositionAnimationProvider(getPositionXForSide(parent, onLeftSide), 0),
                1000 / emitterRate,
                emitterRate,
                emitterRate,
                true,
                maxDeviationFromCenterX,
                maxDeviationFromCenterY);
    }

    private static int getPositionXForSide(RetosActivity parent, boolean onLeftSide){
        // Only the left value is tested, so both values are measured together on first use. The
        // coins button must be non-null here.
        if(left == 0){
            View heartsBtn = ((NovelasActivity) parent).midLayerViewController.getHeartsButton();
            View coinsBtn = ((NovelasActivity)parent).midLayerViewController.getCoinsButton();

            left = heartsBtn != null ? (heartsBtn.getLeft() + heartsBtn.getRight()) / 2 : 1;
            right = (coinsBtn.getLeft() + coinsBtn.getRight()) / 2;
        }

        // Both targets shift left by 8 scaled pixels. For example, a hearts button spanning 100 to
        // 200 gives left 150, and with a scale of 2 the target is 150 - 16 = 134.
        return onLeftSide ? (int) (left + (-8 * parent.getRelativeScalePX())) : (int) (right + (- 8 * parent.getRelativeScalePX()));
    }
}
