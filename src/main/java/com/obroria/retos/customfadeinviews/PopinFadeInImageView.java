/*
 * An image view that offers a PopinBounceAnimation as its fade-in. Code that works through
 * CustomFadeInView can then pop it in.
 */
package com.obroria.retos.customfadeinviews;

import android.content.Context;
import android.util.AttributeSet;

import com.obroria.retos.chainedanimations.ChainedAnimation;
import com.obroria.retos.chainedanimations.FadeInAnimation;
import com.obroria.retos.chainedanimations.PopinBounceAnimation;
import com.obroria.retos.customviews.ScaleImageView;

public class PopinFadeInImageView extends ScaleImageView implements CustomFadeInView {
    /**
     * Each view creates one animation instance, and every getFadeInAnimation call returns that
     * same object.
     */
    private final ChainedAnimation animation = new PopinBounceAnimation();

    public PopinFadeInImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public FadeInAnimation getFadeInAnimation() {
        return animation;
    }
}
