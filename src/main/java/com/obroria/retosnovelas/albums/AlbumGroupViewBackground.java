/*
 * Drawable that draws nothing and only watches the press and focus state of the list row it is
 * attached to. It scales that row view down to 90% on press and back on release. On release, if
 * the row's new ribbon is visible, it stores the row's tag in
 * AlbumGroupViewAdapter.expandingAlbumID and posts a delayed call to
 * AlbumGroupViewAdapter.dismissNewRibbonForView.
 */
package com.obroria.retosnovelas.albums;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.obroria.retosnovelas.R;

public class AlbumGroupViewBackground extends Drawable {
    /**
     * Last seen pressed state; animations run only when the state flips, not on every state
     * update.
     */
    private boolean wasPressed;
    private Animation touchDownAnimation;
    private Animation touchUpAnimation;

    private View rowView;

    public AlbumGroupViewBackground(View rowView) {
        this.rowView = rowView;

        float scale = .9f;
        touchDownAnimation = new ScaleAnimation(1, scale,
                1, scale,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, .5f);
        touchDownAnimation.setDuration(200);
        // Fill after keeps the row shrunk until the release animation replaces it.
        touchDownAnimation.setFillAfter(true);
        touchUpAnimation = new ScaleAnimation(scale, 1,
                scale, 1,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, .5f);
        touchUpAnimation.setDuration(100);
    }

    /**
     * Forgets the pressed state and stops the row's animation, so the next press starts from the
     * unscaled row.
     */
    public void clear(){
        wasPressed = false;
        rowView.clearAnimation();
    }

    @Override
    public boolean isStateful()
    {
        // Required so that state changes are delivered to onStateChange.
        return true;
    }

    private Runnable dismissNewRibbonRunnable = new Runnable() {
        @Override
        public void run() {
            AlbumGroupViewAdapter.dismissNewRibbonForView(rowView);
        }
    };

    @Override
    protected boolean onStateChange(int []state)
    {
        boolean bPressed = false;
        for(int i=0; i<state.length;i++){
            // Focus counts as pressed, so a focused row also shrinks.
            if(state[i] == android.R.attr.state_pressed
                    || state[i] == android.R.attr.state_focused){
                bPressed = true;
            }
        }
        if(bPressed != wasPressed) {
            if (bPressed) {
                rowView.startAnimation(touchDownAnimation);
            } else {
                rowView.startAnimation(touchUpAnimation);
                // The 500 ms delay outlasts the 100 ms release animation. The row tag must be an
                // Integer, or the cast throws.
                if (rowView.findViewById(R.id.album_page_row_new_ribbon).getVisibility() == View.VISIBLE) {
                    AlbumGroupViewAdapter.expandingAlbumID = (Integer) rowView.getTag();
                    //after animation finishes, will dismiss ribbon
                    rowView.postDelayed(dismissNewRibbonRunnable, 500);
                }
            }
            wasPressed = bPressed;
        }
        return super.onStateChange(state);
    }

    @Override
    public void setAlpha(int arg0) {

    }

    @Override
    public void setColorFilter(ColorFilter arg0) {

    }

    @Override
    public void draw(Canvas ctx) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
