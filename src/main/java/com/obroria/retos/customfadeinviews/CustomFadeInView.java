/*
 * Lets a view supply the FadeInAnimation that is run when it is faded in.
 */
package com.obroria.retos.customfadeinviews;

import com.obroria.retos.chainedanimations.FadeInAnimation;

public interface CustomFadeInView {
    FadeInAnimation getFadeInAnimation();
}
