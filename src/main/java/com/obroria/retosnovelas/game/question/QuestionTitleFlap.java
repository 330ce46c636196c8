/*
 * A title tab shown just above the question text that enters from the left or right edge.
 * didLoadView sets the title, anchors the flap to the parent's left or right with margins scaled
 * to the screen, and sets translateDirection to match. getFadeInAnimation builds, once, an
 * entering animation from that direction and the measured width with a 500 ms delay, so it should
 * run after didLoadView and after layout.
 */
package com.obroria.retosnovelas.game.question;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroria.retos.ViewController;
import com.obroria.retos.chainedanimations.EnterFromSideAnimation;
import com.obroria.retos.chainedanimations.FadeInAnimation;
import com.obroria.retos.customfadeinviews.CustomFadeInView;
import com.obroria.retosnovelas.R;

public class QuestionTitleFlap extends RelativeLayout implements CustomFadeInView {

    private int translateDirection;
    private FadeInAnimation fadeInAnimation;

    public QuestionTitleFlap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * didLoadView overwrites this value, so it only counts if called afterwards.
     */
    public void setTranslateDirection(int direction) {
        translateDirection = direction;
    }

    public void didLoadView(ViewController viewController, float questionTextMargin, String title, boolean alignRight) {
        TextView textView = (TextView) findViewById(R.id.question_title_flap_text);
        viewController.fixTextViewScalingAndMargins(textView);
        textView.setText(title);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        int leftMargin = (int) (5.0F * viewController.activity.getRelativeScalePX());
        // Example: a question text margin of 100 px at scale 2 puts the flap's top at 100 - 24 =
        // 76 px.
        int topMargin = (int) (questionTextMargin - 12.0F * viewController.activity.getRelativeScalePX());
        if (alignRight) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.setMargins(0, topMargin, leftMargin, 0);
            // -1 when right-aligned and 1 when left-aligned, the value handed to
            // EnterFromSideAnimation.
            translateDirection = -1;
        }
        else {
            params.setMargins(leftMargin, topMargin, 0, 0);
            translateDirection = 1;
        }

        setLayoutParams(params);
    }

    @Override
    public FadeInAnimation getFadeInAnimation() {
        // Cached after the first call, so later direction or width changes do not reach an
        // animation already built.
        if( fadeInAnimation == null ) {
            fadeInAnimation = new EnterFromSideAnimation(translateDirection, getMeasuredWidth());
            fadeInAnimation.startDelay = 500;
        }

        return fadeInAnimation;
    }
}
