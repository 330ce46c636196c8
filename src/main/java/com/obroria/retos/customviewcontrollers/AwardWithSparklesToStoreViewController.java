package com.obroria.retos.customviewcontrollers;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.effects.sparkle.SparkleAnimator;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.effects.SparklesToStoreButtonAnimator;

public class AwardWithSparklesToStoreViewController extends AwardViewController {
    private int numMovingSparkles;
    private boolean sideIsLeft;
    /**
     * This is separate from the parent's private field of the same name. Both animators run,
     * because the super calls below start and stop the parent's sparkles too.
     */
    private SparkleAnimator sparkleAnimator;

    public AwardWithSparklesToStoreViewController(RetosActivity retosActivity, int imageResource, String text, int numMovingSparkles, boolean sideIsLeft) {
        super(retosActivity, imageResource, text);
        this.numMovingSparkles = numMovingSparkles;
        this.sideIsLeft = sideIsLeft;
    }

    @Override
    public void didLoadView() {
        // Call super so the stuff above executes first
        super.didLoadView();

        // Create and configure the sparkle animator
        if (numMovingSparkles > 0) {
            // Only created when there are moving sparkles. Otherwise the field stays null, which
            // is why the start and stop calls below check for null.
            sparkleAnimator = new SparklesToStoreButtonAnimator(activity, relativeLayout.findViewById(R.id.popin_imageview),
                    numMovingSparkles, sideIsLeft, 0.25f, 0.25f);
        }
    }

    @Override
    public void willFadeInView() {
        // Call super so the stuff above executes first
        super.willFadeInView();

        // Start animating the sparkles
        if (sparkleAnimator != null) {
            sparkleAnimator.startSparkling();
        }
    }

    @Override
    public void willFadeOutView() {
        // Call super so the stuff above executes first
        super.willFadeOutView();

        // Stop animating the sparkles
        if (sparkleAnimator != null) {
            sparkleAnimator.stopSparkling();
        }
    }
}
