/*
 * Button for the question-game summary screen. As a CustomFadeInView, it hands whatever fades it
 * in a PopinBounceAnimation.
 */
package com.obroria.retosnovelas.game.summary;

import android.content.Context;
import android.util.AttributeSet;

import com.obroria.retos.chainedanimations.FadeInAnimation;
import com.obroria.retos.chainedanimations.PopinBounceAnimation;
import com.obroria.retos.customfadeinviews.CustomFadeInView;
import com.obroria.retos.customviews.ScaleDownButton;

public class QuestionGameSummaryButton extends ScaleDownButton implements CustomFadeInView {

    public QuestionGameSummaryButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public FadeInAnimation getFadeInAnimation() {
        // A new animation object is built on each call, so repeated fade-ins never share one
        // instance.
        return new PopinBounceAnimation();
    }
}
