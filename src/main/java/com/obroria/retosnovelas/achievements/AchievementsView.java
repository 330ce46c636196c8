/*
 * Screen root for the achievements panel that, as its fade-in step, slides in from above while a
 * popup sound plays. It tells the fade-in sequence to start the next view with no extra wait.
 */
package com.obroria.retosnovelas.achievements;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.obroria.retos.chainedanimations.EnterFromTopAnimation;
import com.obroria.retos.chainedanimations.FadeInAnimation;
import com.obroria.retos.customfadeinviews.CustomFadeInTime;
import com.obroria.retos.customfadeinviews.CustomFadeInView;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retosnovelas.R;

public class AchievementsView extends RelativeLayout implements CustomFadeInView, CustomFadeInTime {

    public AchievementsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public FadeInAnimation getFadeInAnimation() {
        // The entry distance is 1.3 times the measured height, so the view starts fully above its
        // place. If it has not been measured yet, the distance is 0.
        FadeInAnimation animation = new EnterFromTopAnimation(1.3f * getMeasuredHeight());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                SoundManager.getInstance().playSFX(R.raw.rn_popup_pantalla_trivia, false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The slide, and so the sound played at its start, begins 400 ms after the animation is
        // started.
        animation.startDelay = 400;
        return animation;
    }

    @Override
    public int getTimeForNextFadeIn() {
        return 0;
    }
}
