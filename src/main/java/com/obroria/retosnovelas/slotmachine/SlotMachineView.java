/*
 * Relative layout that offers a pop-in bounce animation through CustomFadeInView, so the slot
 * machine panel can be faded in like other views that implement that interface.
 */
package com.obroria.retosnovelas.slotmachine;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obroria.retos.chainedanimations.FadeInAnimation;
import com.obroria.retos.chainedanimations.PopinBounceAnimation;
import com.obroria.retos.customfadeinviews.CustomFadeInView;

public class SlotMachineView extends RelativeLayout implements CustomFadeInView
{
	public SlotMachineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    // CustomFadeInView methods

    @Override
    public FadeInAnimation getFadeInAnimation() {
        // The same animation instance, created with the view, is returned on every call.
        return fadeInAnimation;
    }

    // properties

    private FadeInAnimation fadeInAnimation = new PopinBounceAnimation();
}
