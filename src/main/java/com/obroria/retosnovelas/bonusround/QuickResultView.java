/*
 * Shows a centered right or wrong image over a RelativeLayout, plays a matching sound, pops the
 * image in with a bounce, and can then fade it out and detach it. show records the layout it
 * joins, and fadeOutAndRemoveFromParent removes the view from that recorded layout, so show must
 * run first.
 */
package com.obroria.retosnovelas.bonusround;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.obroria.retos.chainedanimations.PopinBounceAnimation;
import com.obroria.retos.customviews.ScaleImageView;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retosnovelas.R;

public class QuickResultView extends ScaleImageView {
    /**
     * The drawable IDs are public, so callers can swap the images before calling show.
     */
    public int rightDrawableID = R.drawable.rn_popup_rightbig;
    public int wrongDrawableID = R.drawable.rn_popup_wrongbig;
    /**
     * Set by show and used later by the fade-out to detach this view.
     */
    private RelativeLayout currentRelativeLayout;
    public QuickResultView(Context context) {
        super(context);
    }

    public void show(final RelativeLayout relativeLayout, boolean showRight, boolean hideAfter){
        currentRelativeLayout = relativeLayout;

        int imageResource;

        if(showRight){
           imageResource = rightDrawableID;
        }else{
           imageResource = wrongDrawableID;
        }

        if(showRight){
            SoundManager.getInstance().playSFX(R.raw.rn_correcto, false);
        }else{
            SoundManager.getInstance().playSFX(R.raw.rn_incorrecto, false);
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        setLayoutParams(lp);
        setImageResource(imageResource);
        // Caps the width at half the container, and adjustViewBounds keeps the aspect ratio; a
        // container that has not been laid out yet reports width 0, which would give a zero cap.
        setMaxWidth(relativeLayout.getWidth() / 2);
        setAdjustViewBounds(true);

        PopinBounceAnimation popinBounceAnimation = new PopinBounceAnimation();
        startAnimation(popinBounceAnimation);
        popinBounceAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // With hideAfter set, the image fades out once the pop-in ends; otherwise it stays
                // until fadeOutAndRemoveFromParent is called.
                if(hideAfter) fadeOutAndRemoveFromParent();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        relativeLayout.addView(this);
    }

    public void fadeOutAndRemoveFromParent(){
        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setDuration(300);
        // fillAfter keeps the view at alpha 0 after the fade, so it does not flash back to full
        // opacity before it is removed.
        fadeOutAnimation.setFillAfter(true);
        startAnimation(fadeOutAnimation);
        final QuickResultView view = this;
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted to the layout's queue instead of being done inside the
                // animation callback, so the view tree changes only after the current animation
                // and draw pass ends.
                currentRelativeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        currentRelativeLayout.removeView(view);
                    }
                });

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }
}
