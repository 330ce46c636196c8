/*
 * Counts up from zero to the game's coin total on the summary screen, with a looping count sound
 * and sparkles while it scrolls. After the same duration as the count it awards the coins through
 * CoinsManager once, then shows a one-second burst of sparkles aimed near the right edge of the
 * parent. setNumCoins must run before willFadeIn to set the target and the duration. sfxStreamID
 * is 0 when no count sound is playing: ending or pausing the count stops the sound and resets it
 * to 0, and starting or resuming plays the sound only when it is 0, so streams never stack.
 */
package com.obroria.retosnovelas.game.pool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.customfadeinviews.FadeInListener;
import com.obroria.retos.customviews.IntegerTextViewShadowDips;
import com.obroria.retos.effects.sparkle.SparkleAnimationProvider;
import com.obroria.retos.effects.sparkle.SparkleAnimator;
import com.obroria.retos.effects.sparkle.SparkleToPositionAnimationProvider;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.coins.CoinsManager;

public class PoolGameSummaryCoinsTextView extends IntegerTextViewShadowDips implements FadeInListener {

    private int numCoins = 0;
    /**
     * Never reset, so each view instance awards coins at most once even if it fades in again.
     */
    private boolean awardAlreadyAwarded = false;
    private int animationDuration = 0;
    private int sfxStreamID;
    private boolean shouldAwardCoins = true;
    private boolean hasCountEnded = false;
    private SparkleAnimator sparkleDuringScrollAnimator;
    private SparkleToPositionAnimationProvider sparkleAfterAnimationProvider;
    private SparkleAnimator sparkleAfterScrollAnimator;

    public PoolGameSummaryCoinsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.scrollAnimationColor = 0xFFFCC12B;

        sparkleDuringScrollAnimator = new SparkleAnimator(context, this, new SparkleAnimationProvider(), 500, 6, -1, true, 0.25f, 0.3f);

        sparkleAfterAnimationProvider = new SparkleToPositionAnimationProvider();
        sparkleAfterScrollAnimator = new SparkleAnimator(context, this, sparkleAfterAnimationProvider, 100, 6, -1, true, 0.25f, 0.3f);

    }

    public void setNumCoins(int numCoins) {
        this.hasCountEnded = false;
        this.setCurrentNum(0);

        this.numCoins = numCoins;
        // Above 100 coins the count takes 5000 ms; otherwise it takes 1000 ms plus 40 ms per coin.
        // For example 0 coins take 1000 ms, 50 take 3000 ms and 100 take 5000 ms, so there is no
        // jump at the boundary.
        if (numCoins>100) {
            animationDuration = 5000;
        } else {
            animationDuration = ((numCoins*4000)/100)+1000;
        }

        // Sparkle counts are capped by the coin total, so 3 coins give at most 3 sparkles and 0
        // coins give none.
        sparkleAfterScrollAnimator.setMaxTotalSparkles(Math.min(10, this.numCoins));
        sparkleDuringScrollAnimator.setMaxSimultaneousSparkles(Math.min(6, this.numCoins));
    }

    public void setShouldAwardCoins(boolean should) {
        this.shouldAwardCoins = should;
    }

    @Override
    public void countEnded() {
        super.countEnded();
        SoundManager.getInstance().stopSFX(sfxStreamID);
        sfxStreamID = 0;
        hasCountEnded = true;
    }

    @Override
    public void willFadeIn() {
        // Skips restarting the count when the view fades in again after the count has already
        // finished.
        if (!hasCountEnded) this.animateToNum(numCoins, animationDuration);
        if (shouldAwardCoins) {
            // Scheduling the award with the count's duration credits the coins just as the
            // displayed number reaches its target.
            this.postDelayed(actuallyAwardCoinsRunnable, animationDuration);
            // The target x is the parent width minus 75 dp minus 8 scaled px. With a 1080 px
            // parent, density 3 and scale 1 that gives 1080 - 225 - 8 = 847. The parent must
            // already be laid out.
            sparkleAfterAnimationProvider.setPosition((int)(((View)this.getParent()).getWidth() - 75*((RetosActivity)getContext()).getDensity() - 8*((RetosActivity)getContext()).getRelativeScalePX()), 0);
            sparkleDuringScrollAnimator.startSparkling();
        }
    }

    @Override
    public void willFadeIn(int duration) {
    }

    @Override
    public void didFadeIn() {

    }

    @Override
    public boolean animateToNum(int num, long ms) {

        if (super.animateToNum(num, ms)) {
            // The sound starts only if the base class accepted the animation and no stream is
            // already playing.
            if (this.sfxStreamID==0) {
                this.sfxStreamID = SoundManager.getInstance().playSFX(R.raw.rn_contador_monedas, true);
            }
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void pauseAnimation() {
        super.pauseAnimation();
        SoundManager.getInstance().stopSFX(sfxStreamID);
        sfxStreamID = 0;
    }

    @Override
    public void resumeAnimation() {
        super.resumeAnimation();

        if (this.sfxStreamID==0) {
            this.sfxStreamID = SoundManager.getInstance().playSFX(R.raw.rn_contador_monedas, true);
        }

    }

    private Runnable actuallyAwardCoinsRunnable = new Runnable() {
        @Override
        public void run() {
            if (!awardAlreadyAwarded) {
                sparkleDuringScrollAnimator.stopSparkling();
                sparkleAfterScrollAnimator.startSparkling();
                CoinsManager cm = CoinsManager.getInstance();
                cm.awardCoins(numCoins);
                awardAlreadyAwarded = true;
                // The burst of sparkles after the count stops one second after the award.
                PoolGameSummaryCoinsTextView.this.postDelayed(stopSparkleAfterScrollAnimator, 1000);
            }
        }
    };

    private Runnable stopSparkleAfterScrollAnimator = new Runnable() {
        @Override
        public void run() {
            sparkleAfterScrollAnimator.stopSparkling();
        }
    };


}
