package com.obroria.retosnovelas.xp.bar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.xp.bar.XPBarLevelCardView.EffectListener;
import com.obroria.retosnovelas.xp.award.XPAwardViewController;

import java.util.ArrayList;

/**
 * Shows a row of level cards centered on currentXPLevel and animates it by redrawing. Crossing a
 * whole level during a scroll pauses the scroll for a card effect and an award popup.
 */
public class XPBarScrollView extends View implements XPBarLevelCardView.EffectListener {

    public static interface Listener {
        public void scrollEnded();
    }

    /* Public listener that will be informed when the scrolling ends */
    public Listener listener;

    /* Current and target levels for scrolling the bar.
     * originXPLevel is the point where the scrolling animation started,
     * targetXPLevel is where it will end.
     */
    private float originXPLevel, targetXPLevel;
    /* Current XP level that the view is showing */
    private float currentXPLevel = 1;

    /* Keeps track of the timing of the scroll */
    private long timeAtLastDraw, scrollTimeElapsed;
    /* Indicates whether we are currently scrolling the view */
    private boolean isScrolling;
    /* Pauses scrolling of the view, used for animations */
    private boolean pauseScrolling;
    /* Duration of the scroll, in millis */
    private int scrollDuration;
    /* Interpolator that controls the acceleration/deceleration of the scroll */
    private Interpolator interpolator;

    /* Number of levels that the view will show on screen */
    private int numCards;
    /* The rel (between 0 and 1) and abs (in pixels) width of each card */
    private float cardWidthRelative;
    private int cardWidth;

    private RetosActivity activity;

    private ArrayList<XPBarLevelCardView> cardViews;

    private int currentNewLevel;

    private EffectListener whiteEffectListener;
    private boolean whiteEffectOn;

    public XPBarScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        cardViews = new ArrayList<XPBarLevelCardView>();

        interpolator = new AccelerateDecelerateInterpolator(context, null);

        // Each card takes half of the view's width
        cardWidthRelative = 0.5f;
    }

    public void setActivity(RetosActivity activity) {
        this.activity = activity;
    }

    /* Starts a scrolling animation from the current XP level to the target XP level, with the
     * given duration.
     */
    public void scrollToXPLevel(float targetXPLevel, int scrollDuration) {
        this.isScrolling = true;
        this.pauseScrolling = false;
        // Starting from the shown level lets a new scroll continue from wherever the previous one
        // left off.
        this.originXPLevel = currentXPLevel;
        this.targetXPLevel = targetXPLevel;
        this.scrollTimeElapsed = 0;
        this.scrollDuration = scrollDuration;

        // Resetting the clock here keeps idle time from before the call out of the scroll.
        timeAtLastDraw = System.currentTimeMillis();

        invalidate();
    }

    /* Sets the current XP level */
    public void setCurrentXPLevel(float newXPLevel) {
        currentXPLevel = newXPLevel;
        invalidate();
    }

    /* Returns the X position of the given XP level, in pixels. */
    public int getPositionXForXPLevel(float xpLevel) {
        // The current level sits at the view's center and each level is one card wide. For
        // example, width 720, card 360 and level current+1 give 720. Results are clamped to [0,
        // width].
        int levelPosX = (int) (this.getWidth() / 2 + (xpLevel - this.currentXPLevel) * cardWidth);
        return Math.max(0, Math.min(this.getWidth(), levelPosX));
    }

    /**
     * t runs from 0 to 1 over the scroll, and the interpolator eases it before it is mapped onto
     * origin..target.
     */
    private float getInterpolatedXPLevel(float t) {
        return originXPLevel + interpolator.getInterpolation(t) * (targetXPLevel - originXPLevel);
    }

    private void drawAtCurrentXPLevel(Canvas canvas) {
        // Draw the cards of the levels visible between the left and right edges
        float xpLevelLeft = getXPLeft();
        float xpLevelRight = getXPRight();
        // Shifts the first card left by the fractional part of the left edge. For example, a left
        // edge of 2.25 with 360px cards gives -90.
        int xi = (int) -((xpLevelLeft - (int) xpLevelLeft) * cardWidth);
        for (int l = (int) xpLevelLeft, i = 0; l < xpLevelRight && i < numCards; i++, l++) {
            // Levels below 1 are skipped, but i still advances so the later cards keep their
            // slots.
            if (l >= 1) {
                cardViews.get(i).setLevel(l).draw(canvas, cardWidth * i + xi);

                if (l == currentNewLevel) {
                    // Resetting to -1 makes the effect start only once per crossed level.
                    cardViews.get(i).startWhiteEffect(whiteEffectListener, 300);
                    currentNewLevel = -1;
                }
            }
        }
    }

    /* Lays out the cards for the new size of the view */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        cardWidth = (int) (w * cardWidthRelative);
        // With cards at half the width this gives 3 cards. Existing cards are reused and never
        // removed, so the list can be longer than numCards.
        numCards = (int) (w / cardWidth) + 1; // One extra card, partially drawn

        // If we have not created enough cards, create one for each XP level shown
        while (cardViews.size() < numCards) {
            XPBarLevelCardView cardView = new XPBarLevelCardView(getContext());
            cardViews.add(cardView);
        }

        // Update card sizes
        for (XPBarLevelCardView cardView : cardViews) {
            cardView.setSize(cardWidth, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Check if we are still scrolling
        if (isScrolling) {
            boolean willStopScrolling = false;

            // Update scroll time elapsed
            if (!pauseScrolling) {
                // While paused, elapsed time does not grow, so the scroll resumes where it
                // stopped.
                scrollTimeElapsed += System.currentTimeMillis() - timeAtLastDraw;
            }

            if (scrollTimeElapsed >= scrollDuration) {
                // This is the last frame of the scroll
                scrollTimeElapsed = scrollDuration;
                willStopScrolling = true;
            }

            // Update current XP level
            if (scrollDuration == 0) {
                // A zero duration jumps straight to the target. This avoids dividing by zero and
                // skips the level-crossing effect.
                currentXPLevel = targetXPLevel;
            } else {
                float newXPLevel = getInterpolatedXPLevel(1.0f * scrollTimeElapsed / scrollDuration);

                // Only upward crossings are caught, by comparing integer parts. If several levels
                // are passed in one frame, only the last one gets the effect.
                if ((int) newXPLevel > (int) currentXPLevel) {
                    // We stepped over a new XP level, pause scrolling and do animation
                    currentNewLevel = (int) newXPLevel;

                    whiteEffectListener = this;
                    whiteEffectOn = true;
                    pauseScrolling = true;
                }

                currentXPLevel = newXPLevel;
            }

            // A finished scroll waits for the effect and popup. Until didFadeOutView clears
            // whiteEffectOn, frames keep redrawing at the target.
            if (willStopScrolling && !whiteEffectOn) {
                // The whole scrolling is done
                isScrolling = false;

                if (listener != null) {
                    listener.scrollEnded();
                }
            }

            // A scroll is just a sequence of invalidates()
            invalidate();
        }

        // This is updated on every draw, paused frames included, so the paused interval is never
        // added once scrolling resumes.
        timeAtLastDraw = System.currentTimeMillis();

        drawAtCurrentXPLevel(canvas);
    }

    @Override
    public void effectDone() {
        // Runs as the EffectListener handed to startWhiteEffect. The popup shows the whole level
        // just reached, and the scroll resumes only after it fades out.
        XPAwardViewController awardViewController = new XPAwardViewController(activity, (int) currentXPLevel);
        awardViewController.listener = new XPAwardViewController.Listener() {
            @Override
            public void didFadeOutView(XPAwardViewController viewController) {
                pauseScrolling = false;
                whiteEffectOn = false;
                invalidate();
            }
        };
        activity.showPopupView(awardViewController);
    }

    /** Returns the current position on the left of the scroll view, in XP levels */
    public float getXPLeft() {
        // Half the view spans 0.5 / cardWidthRelative levels, so with 0.5 the view shows one level
        // on each side of the center.
        return currentXPLevel - 0.5f / cardWidthRelative;
    }

    /** Returns the current position on the right of the scroll view, in XP levels */
    public float getXPRight() {
        return currentXPLevel + 0.5f / cardWidthRelative;
    }
}
