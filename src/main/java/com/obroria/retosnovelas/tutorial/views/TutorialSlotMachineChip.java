/*
 * Makes a poker chip that alternates two animations: when the inherited rotationEnded hook runs,
 * the chip scales up to 1.1 and back, and when that scale ends it starts the inherited
 * rotateAnimation and the white effect again.
 */
package com.obroria.retosnovelas.tutorial.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;

import com.obroria.retos.chainedanimations.ChainedAnimation;
import com.obroria.retos.chainedanimations.ScaleToAndBackAnimation;
import com.obroria.retosnovelas.slotmachine.SlotMachinePokerChip;

public class TutorialSlotMachineChip extends SlotMachinePokerChip {
    public ChainedAnimation scaleAnimation;

    public TutorialSlotMachineChip(Context context, AttributeSet attrs) {
        super(context, attrs);

        scaleAnimation = new ScaleToAndBackAnimation(1.1f, 300, 300);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {}

            // Starting the rotation here means the scale always finishes before the chip spins
            // again.
            public void onAnimationEnd(Animation animation) {
                startAnimation(rotateAnimation);
                startWhiteEffect();
            }

            public void onAnimationRepeat(Animation animation) {}
        });
    }

    protected void rotationEnded() {
        scaleAnimation.animate(this, 300);
    }
}
