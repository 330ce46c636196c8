/*
 * A star image with a ghost copy that plays the star-count sound effect when told it is about to
 * fade in.
 */
package com.obroria.retosnovelas.dailyreward;

import android.content.Context;
import android.util.AttributeSet;

import com.obroria.retos.customfadeinviews.FadeInListener;
import com.obroria.retos.effects.PopInImageWithGhost;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retosnovelas.R;

public class DailyRewardStar extends PopInImageWithGhost implements FadeInListener {

    public DailyRewardStar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void willFadeIn() {
        SoundManager.getInstance().playSFX(R.raw.rn_estrellas_terminando_conteo);
    }

    /**
     * Only the undelayed willFadeIn plays the sound; delayed fade-ins and didFadeIn do nothing.
     */
    @Override
    public void willFadeIn(int millisDelay) {

    }

    @Override
    public void didFadeIn() {

    }
}
