/*
 * Stats flap view holding the XP level, profile picture, flag and background. It applies
 * ViewController scaling to those children and slides in and out sideways. Its animations are
 * built lazily from its measured width and a direction its helper sets.
 */
package com.obroria.retosnovelas.versus.matchmaking;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obroria.retos.ViewController;
import com.obroria.retos.chainedanimations.EnterFromSideAnimation;
import com.obroria.retos.chainedanimations.ExitToSideAnimation;
import com.obroria.retos.chainedanimations.FadeInAnimation;
import com.obroria.retos.customfadeinviews.CustomFadeInView;
import com.obroria.retos.customviews.ScaleDownRelativeLayout;
import com.obroria.retosnovelas.R;

public class VersusPlayerFlapView extends ScaleDownRelativeLayout implements CustomFadeInView {

    private FadeInAnimation fadeInAnimation, fadeOutAnimation;
    private int direction;


    public VersusPlayerFlapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Turns off the inherited darkenBackground flag and leaves the flap disabled with no click
        // listener of its own.
        darkenBackground = false;
        setEnabled(false);
        setOnClickListener(null);
    }

    public void fixMarginsAndScaling(ViewController viewController) {
        viewController.fixViewMargins(this);

        TextView xpLevelTextView = (TextView)(findViewById(R.id.versus_player_xp_level_text_view));
        viewController.fixTextViewScalingAndMargins(xpLevelTextView);

        viewController.fixViewScalingAndMargins(findViewById(R.id.versus_player_profile_image_view));
        viewController.fixViewScalingAndMargins(findViewById(R.id.versus_player_flag_image_view));
        viewController.fixViewScalingAndMargins(findViewById(R.id.versus_player_flap_bg));
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }


    @Override
    public FadeInAnimation getFadeInAnimation() {
        // Built once and cached, so direction and width are read only on the first call.
        // setDirection must come first and the view must already be measured; later changes have
        // no effect. Travel is 1.2 times the width, so 200 px gives 240.
        if (fadeInAnimation == null) {
            fadeInAnimation = new EnterFromSideAnimation(direction, (int)(getMeasuredWidth() * 1.2f));
        }
        return fadeInAnimation;
    }

    public FadeInAnimation getFadeOutAnimation() {
        if (fadeOutAnimation == null) {
            // Exits toward -direction, the side opposite its entry, over the same 1.2-width
            // distance.
            fadeOutAnimation = new ExitToSideAnimation(-direction, (int)(getMeasuredWidth() * 1.2f), false);
        }
        return fadeOutAnimation;
    }
}
