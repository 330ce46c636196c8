/*
 * Logo image drawn at half scale through ScaleImageView. As a custom fade-in view, it asks for an
 * instant fade-in animation and reports 0 from getTimeForNextFadeIn.
 */
package com.obroria.retos;

import android.content.Context;
import android.util.AttributeSet;

import com.obroria.retos.chainedanimations.FadeInAnimation;
import com.obroria.retos.chainedanimations.FadeInInstantAnimation;
import com.obroria.retos.customfadeinviews.CustomFadeInTime;
import com.obroria.retos.customfadeinviews.CustomFadeInView;
import com.obroria.retos.customviews.ScaleImageView;

public class ObroriaLogoView extends ScaleImageView implements CustomFadeInView, CustomFadeInTime {

    public ObroriaLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getImageScale() {
        // Passed to ScaleImageView, which sizes the image from this factor.
        return 0.5f;
    }

    @Override
    public FadeInAnimation getFadeInAnimation() {
        return new FadeInInstantAnimation();
    }

    @Override
    public int getTimeForNextFadeIn() {
        return 0;
    }
}
