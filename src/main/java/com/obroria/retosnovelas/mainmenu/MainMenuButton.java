/*
 * Main menu button that uses a scaled fade-in animation, turns off the inherited background
 * darkening, and fades its background while disabled.
 */
package com.obroria.retosnovelas.mainmenu;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import com.obroria.retos.chainedanimations.FadeInAnimation;
import com.obroria.retos.chainedanimations.FadeInScaledAnimation;
import com.obroria.retos.customfadeinviews.CustomFadeInView;
import com.obroria.retos.customviews.ScaleDownButton;

public class MainMenuButton extends ScaleDownButton implements CustomFadeInView {

    private FadeInAnimation fadeInAnimation;

    public MainMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Set after the superclass constructor has run, so it replaces whatever that constructor
        // left in the field.
        darkenBackground = false;

        fadeInAnimation = new FadeInScaledAnimation(true, false);
    }

    @Override
    public FadeInAnimation getFadeInAnimation() {
        return fadeInAnimation;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Disabling multiplies the background by a translucent white, scaling each colour channel
        // and the alpha by 0x88/0xff (about 0.53); enabling removes the filter again.
        if (enabled) {
            getBackground().clearColorFilter();
        } else {
            getBackground().setColorFilter(0x88ffffff, PorterDuff.Mode.MULTIPLY);
        }
    }
}
