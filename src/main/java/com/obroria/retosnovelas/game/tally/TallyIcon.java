/*
 * Image view for one game result that carries a point value. The first fade-in request returns a
 * pop-in bounce delayed by 300 ms and reports 150 ms before the next icon; later requests return a
 * plain alpha fade with no gap. When sound is enabled and points are positive, starting a fade-in
 * plays a coin sound. Cloning copies only the image and the points.
 */
package com.obroria.retosnovelas.game.tally;

import android.content.Context;
import android.graphics.Color;

import com.obroria.retos.chainedanimations.FadeInAlphaAnimation;
import com.obroria.retos.chainedanimations.FadeInAnimation;
import com.obroria.retos.chainedanimations.PopinBounceAnimation;
import com.obroria.retos.customfadeinviews.CustomFadeInTime;
import com.obroria.retos.customfadeinviews.CustomFadeInView;
import com.obroria.retos.customfadeinviews.FadeInListener;
import com.obroria.retos.customviews.ScaleImageView;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retosnovelas.R;

public class TallyIcon extends ScaleImageView implements CustomFadeInView, CustomFadeInTime, FadeInListener {

    protected int resourceID;
    protected int points;

    private FadeInAnimation currentAnimation;
    protected FadeInAnimation instantAnimation;
    protected FadeInAnimation popinAnimation;
    /**
     * Set by the first getFadeInAnimation call and never reset, so the pop-in happens only once
     * per instance.
     */
    private boolean hasFirstAnimationBeenShown = false;
    /**
     * Off by default, and clone does not copy it, so callers enable it on each copy.
     */
    private boolean doSoundEffect = false;

    public TallyIcon(Context context, int resourceID, int points) {
        super(context);
        this.setImageResource(resourceID);
        this.resourceID = resourceID;
        this.points = points;

        this.instantAnimation = new FadeInAlphaAnimation();
        this.popinAnimation = new PopinBounceAnimation();
        this.popinAnimation.startDelay = 300;
    }

    public int getPoints() {
        return points;
    }

    /**
     * Colour of the "+points" label shown above the icon; subclasses can override it.
     */
    public int getPointsEffectColor() {
        return Color.WHITE;
    }

    public void setDoSoundEffect(boolean doSoundEffect) {
        this.doSoundEffect = doSoundEffect;
    }

    // CustomFadeInTime
    @Override
    public int getTimeForNextFadeIn() {
        // The gap is 0 until an animation has been requested or while the alpha fade is current,
        // and 150 only after the pop-in was handed out.
        return currentAnimation == null || currentAnimation == instantAnimation ? 0 : 150;
    }

    // CustomFadeInView
    @Override
    public FadeInAnimation getFadeInAnimation() {
        // The first call returns the pop-in; every later call returns the instant alpha fade.
        if (hasFirstAnimationBeenShown) {
            currentAnimation = instantAnimation;
        } else {
            hasFirstAnimationBeenShown = true;
            currentAnimation = popinAnimation;
        }
        return currentAnimation;
    }

    // FadeInListener
    @Override
    public void willFadeIn(int position) {
    }

    @Override
    public void willFadeIn() {
        // No sound plays for 0 or negative points, even when sound is enabled.
        if (doSoundEffect && points > 0) {
            SoundManager.getInstance().playSFX(R.raw.rn_moneda_gira);
        }
    }

    @Override
    public void didFadeIn() {
    }

    @Override
    public TallyIcon clone() {
        // Only resourceID and points are copied, so the copy has sound off and will pop in again.
        return new TallyIcon(getContext(), resourceID, points);
    }
}
