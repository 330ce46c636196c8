/*
 * A quiz answer button that shrinks to 90% around its centre on touch-down and grows back on
 * touch-up, each over 100 ms and holding its end state. setAnswerText writes the label and, on its
 * first call only, applies the typeface and multiplies the label's margins and pixel text size by
 * relativeScale, so setRelativeScale must be called before the first setAnswerText. The fade-in
 * slides the button in from the side chosen by isLeft.
 */
package com.obroria.retosnovelas.game.question;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroria.retos.AppTypeFaces;
import com.obroria.retos.chainedanimations.FadeInAnimation;
import com.obroria.retos.chainedanimations.ScaleFromSideAnimation;
import com.obroria.retos.customfadeinviews.CustomFadeInView;
import com.obroria.retos.customviews.AnimatedTouchRelativeLayout;
import com.obroria.retosnovelas.R;

public class AnswerButton extends AnimatedTouchRelativeLayout implements CustomFadeInView {

    /**
     * Set by the owner before fade-in; getFadeInAnimation passes it to ScaleFromSideAnimation.
     */
    public boolean isLeft;
    /**
     * Guards the one-time scaling, because repeated scaling would compound, e.g. a scale of 1.5
     * applied twice gives 2.25.
     */
    private boolean textIsScaled = false;
    /**
     * Stays 0 until setRelativeScale is called, and a 0 here would shrink the label's margins and
     * text size to nothing.
     */
    private float relativeScale;

    private AnimationSet shrink;
    private AnimationSet grow;

    public AnswerButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        darkenBackground = false;

        float scale = 0.9F;
        Animation animation = new ScaleAnimation( 1.0F, scale,
                                                  1.0F, scale, Animation.RELATIVE_TO_SELF, 0.5f,
                                                               Animation.RELATIVE_TO_SELF, 0.5f );
        shrink = new AnimationSet(true);
        shrink.addAnimation(animation);
        // Fill-after keeps the button at 90% while the finger is down, so grow starts from the
        // size shrink left.
        shrink.setFillAfter(true);
        shrink.setDuration(100);

        animation = new ScaleAnimation( scale, 1.0F,
                                        scale, 1.0F, Animation.RELATIVE_TO_SELF, 0.5f,
                                                     Animation.RELATIVE_TO_SELF, 0.5f );
        grow = new AnimationSet(true);
        grow.addAnimation(animation);
        grow.setFillAfter(true);
        grow.setDuration(100);
    }

    public void setAnswerText(String text) {
        TextView textView = (TextView) findViewById(R.id.question_answer_text);
        textView.setText(text);

        if( !textIsScaled ) {
            scaleText(textView);
            textIsScaled = true;
        }
    }

    public void setRelativeScale(float relativeScale) {
        this.relativeScale = relativeScale;
    }

    private void scaleText(TextView textView) {
        textView.setTypeface(AppTypeFaces.getInstance().getTypeFace("arvo"));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        // Margins are ints, so the compound multiply truncates, e.g. 7 * 1.5 becomes 10.
        layoutParams.leftMargin *= relativeScale;
        layoutParams.rightMargin *= relativeScale;
        layoutParams.topMargin *= relativeScale;
        layoutParams.bottomMargin *= relativeScale;

        // The size is read in pixels and written back in pixels, e.g. 20 px at scale 1.5 becomes
        // 30 px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(textView.getTextSize() * relativeScale));
        textView.setLayoutParams(layoutParams);
    }

    @Override
    public FadeInAnimation getFadeInAnimation() {
        return new ScaleFromSideAnimation(this.isLeft);
    }

    @Override
    protected Animation getTouchDownAnimation() {
        return shrink;
    }

    @Override
    protected Animation getTouchUpAnimation() {
        return grow;
    }
}
