/*
 * A layout that hands out a new PopinBounceAnimation whenever asked for its fade-in animation, so
 * this part of the store pops in with a bounce.
 */
package com.obroria.retosnovelas.coins;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obroria.retos.chainedanimations.FadeInAnimation;
import com.obroria.retos.chainedanimations.PopinBounceAnimation;
import com.obroria.retos.customfadeinviews.CustomFadeInView;

public class CoinsStoreIABLayout extends RelativeLayout implements CustomFadeInView {

    public CoinsStoreIABLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public FadeInAnimation getFadeInAnimation() {
        return new PopinBounceAnimation();
    }
}
