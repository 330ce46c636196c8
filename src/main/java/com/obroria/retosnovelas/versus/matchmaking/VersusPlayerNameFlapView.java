/*
 * Name flap view showing the player's name over a background image. It scales those children
 * through ViewController and slides in and out sideways. Its owner sets the direction, and the
 * slide distance comes from its measured width.
 */
package com.obroria.retosnovelas.versus.matchmaking;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroria.retos.ViewController;
import com.obroria.retos.chainedanimations.EnterFromSideAnimation;
import com.obroria.retos.chainedanimations.ExitToSideAnimation;
import com.obroria.retos.chainedanimations.FadeInAnimation;
import com.obroria.retos.customfadeinviews.CustomFadeInView;
import com.obroria.retosnovelas.R;

public class VersusPlayerNameFlapView extends RelativeLayout implements CustomFadeInView {

    private FadeInAnimation fadeInAnimation, fadeOutAnimation;
    private int direction;

    public VersusPlayerNameFlapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void fixMarginsAndScaling(ViewController viewController) {
        viewController.fixViewMargins(this);

        // Only the background and the name text get scaling; the flap itself gets margins only.
        viewController.fixViewScalingAndMargins(findViewById(R.id.versus_player_name_flap_bg));

        TextView nameTextView = (TextView)(findViewById(R.id.versus_player_name_flap_text_view));
        viewController.fixTextViewScalingAndMargins(nameTextView);
    }

    @Override
    public FadeInAnimation getFadeInAnimation() {
        // Created on first call and reused, so the direction and measured width at that moment fix
        // the animation. A width of 300 gives a 360 px slide.
        if (fadeInAnimation == null) {
            fadeInAnimation = new EnterFromSideAnimation(direction, (int)(getMeasuredWidth() * 1.2f));
        }
        return fadeInAnimation;
    }

    public FadeInAnimation getFadeOutAnimation() {
        if (fadeOutAnimation == null) {
            // Leaves toward the side opposite its entry.
            fadeOutAnimation = new ExitToSideAnimation(-direction, (int)(getMeasuredWidth() * 1.2f), false);
        }
        return fadeOutAnimation;
    }
}
