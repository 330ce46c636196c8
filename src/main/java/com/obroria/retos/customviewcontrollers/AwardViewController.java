package com.obroria.retos.customviewcontrollers;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.effects.sparkle.SparkleAnimationProvider;
import com.obroria.retos.effects.sparkle.SparkleAnimator;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retosnovelas.R;

public class AwardViewController extends PopinImageWithTextViewController {
    /**
     * Protected so that subclasses can change the sound played as the award appears.
     */
    protected int willFadeInSFX = R.raw.rn_estrellas_terminando_conteo;
    private SparkleAnimator sparkleAnimator;

    public AwardViewController(RetosActivity retosActivity, int imageResource, String text) {
        super(retosActivity, imageResource, text);
        setTap2Close(true);
    }

    /**
     * Must run before willFadeInView or willFadeOutView, because both use sparkleAnimator without
     * a null check.
     */
    @Override
    public void didLoadView() {
        // Call super so the stuff above executes first
        super.didLoadView();

        // Create and configure the sparkle animator
        sparkleAnimator = new SparkleAnimator(activity, relativeLayout.findViewById(R.id.popin_imageview), new SparkleAnimationProvider(),
                500, 6, -1, true, 0.4f, 0.4f);
    }

    /**
     * Sparkles and sound start before the fade-in animation runs.
     */
    @Override
    public void willFadeInView() {
        // Call super so the stuff above executes first
        super.willFadeInView();

        // Start animating the sparkles
        sparkleAnimator.startSparkling();

        // Play sound SFX
        SoundManager.getInstance().playSFX(willFadeInSFX);
    }

    /**
     * Sparkles stop as soon as the fade-out begins.
     */
    @Override
    public void willFadeOutView() {
        // Call super so the stuff above executes first
        super.willFadeOutView();

        // Stop animating the sparkles
        sparkleAnimator.stopSparkling();
    }
}
