/*
 * Bottom-row main menu button whose fade-in is an enter-from-bottom animation sized by the
 * button's own measured height.
 */
package com.obroria.retosnovelas.mainmenu;

import android.content.Context;
import android.util.AttributeSet;

import com.obroria.retos.chainedanimations.EnterFromBottomAnimation;
import com.obroria.retos.chainedanimations.FadeInAnimation;
import com.obroria.retos.customfadeinviews.CustomFadeInView;
import com.obroria.retos.customviews.AnimatedTouchImageButton;

public class MainMenuBottomButton extends AnimatedTouchImageButton implements CustomFadeInView {

    private FadeInAnimation fadeInAnimation;

    public MainMenuBottomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public FadeInAnimation getFadeInAnimation() {
        // Created on the first request from the height measured at that moment, then reused on
        // every later call.
        if (fadeInAnimation == null) {
            fadeInAnimation = new EnterFromBottomAnimation(getMeasuredHeight());
        }

        return fadeInAnimation;
    }
}
