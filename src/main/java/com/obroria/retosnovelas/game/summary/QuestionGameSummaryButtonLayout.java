/*
 * Relative-layout counterpart of the summary button. It is a ScaleDownRelativeLayout that can
 * group child views, and as a CustomFadeInView it returns a new PopinBounceAnimation on every
 * request, so it pops in the same way the plain button does.
 */
package com.obroria.retosnovelas.game.summary;

import android.content.Context;
import android.util.AttributeSet;

import com.obroria.retos.chainedanimations.FadeInAnimation;
import com.obroria.retos.chainedanimations.PopinBounceAnimation;
import com.obroria.retos.customfadeinviews.CustomFadeInView;
import com.obroria.retos.customviews.ScaleDownRelativeLayout;

public class QuestionGameSummaryButtonLayout extends ScaleDownRelativeLayout implements CustomFadeInView {

    public QuestionGameSummaryButtonLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public FadeInAnimation getFadeInAnimation() {
        return new PopinBounceAnimation();
    }

}
