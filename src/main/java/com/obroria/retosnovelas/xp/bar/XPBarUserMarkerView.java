package com.obroria.retosnovelas.xp.bar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.facebook.FacebookManager;
import com.obroria.retosnovelas.facebook.UserScore;

/**
 * Draws the current user's picture or name over a background sized to fit it, anchored at the
 * bottom center, and animates its scale.
 */
public class XPBarUserMarkerView extends View implements XPBarUserPictureOrTextView.SizeListener {

    private static final float SCALE_GROW_VELOCITY = 1.0f;   // in scale units per second

    /* The user's picture or text that will be shown on top of the pointer */
    private XPBarUserPictureOrTextView userPictureOrTextView;

    /* Background drawables over which we draw the pic/text */
    private Drawable background;

    /* Current and target scales for animating the change in size of the marker from the text
     * over to the profile pic.
     */
    private float currentScale = 1, targetScale = 1;
    private long lastScaleTime;

    /* The width and height of the internal pic/text. Used for drawing the background. */
    private int innerWidth, innerHeight;
    /* The internal horizontal margin between the edges of the background drawable and the
     * pic/text.
     */
    private int innerMarginX;
    /* The internal vertical margins between the edges of the background drawable and the
     * pic/text.
     */
    private int innerMarginYTop, innerMarginYBot;

    public XPBarUserMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Margins are in half-dp units. At density 2 the factor is 1, giving 5, 13 and 28 px.
        float density = context.getResources().getDisplayMetrics().density / 2.f;
        innerMarginX = (int) (5 * density);
        innerMarginYTop = (int) (13 * density);
        innerMarginYBot = (int) (28 * density);

        // The inner view needs FacebookManager and Picasso, so it is not created in the layout
        // editor. onDraw checks the same flag.
        if (!isInEditMode()) {
            userPictureOrTextView = new XPBarUserPictureOrTextView(context,
                    new UserScore(FacebookManager.getInstance().getCurrentUserID(), "Yo", 0), this);
        }
        background = context.getResources().getDrawable(R.drawable.rn_xpbar_me_9);
    }

    public void scale(float newScale) {
        targetScale = newScale;
        // Restarting the clock keeps time from before the call out of the first step.
        lastScaleTime = System.currentTimeMillis();
        invalidate();
    }

    private void updateScale() {
        if (currentScale != targetScale) {
            // Scale changes linearly at SCALE_GROW_VELOCITY per second, so going from 1 to 1.5
            // takes 500 ms. Each step is clamped so it never passes the target.
            long timeElapsed = (System.currentTimeMillis() - lastScaleTime);
            lastScaleTime = System.currentTimeMillis();

            if (currentScale < targetScale) {
                currentScale += timeElapsed * SCALE_GROW_VELOCITY / 1000.f;
                if (currentScale > targetScale) {
                    currentScale = targetScale;
                }
            } else if (currentScale > targetScale) {
                currentScale -= timeElapsed * SCALE_GROW_VELOCITY / 1000.f;
                if (currentScale < targetScale) {
                    currentScale = targetScale;
                }
            }
            // Keeps redrawing until the target is reached.
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        updateScale();

        // Only the inner content scales; the margins stay fixed.
        int backgroundWidth = (int) (innerWidth * currentScale + innerMarginX * 2);
        int backgroundHeight = (int) (innerHeight * currentScale + innerMarginYBot + innerMarginYTop);
        int dstLeft = getWidth() / 2 - backgroundWidth / 2;
        int dstTop = getHeight() - backgroundHeight;

        // Draw the background, centered horizontally and aligned to the bottom
        background.setBounds(dstLeft, dstTop, dstLeft + backgroundWidth, getHeight());
        background.draw(canvas);

        // Draw the user's info on top of it
        if (!isInEditMode()) {
            userPictureOrTextView.draw(canvas, dstLeft + innerMarginX, dstTop + innerMarginYTop, currentScale);
        }
    }

    @Override
    public void updatedSize(int width, int height) {
        // Sizes come from the inner view, the first time from inside its constructor. In edit mode
        // they stay 0 and only the margins are drawn.
        innerWidth = width;
        innerHeight = height;
        invalidate();
    }
}
