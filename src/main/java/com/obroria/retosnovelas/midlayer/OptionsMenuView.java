/*
 * Drives an options menu made of a seal button and a ribbon of option buttons that slides in and
 * out. Opening first moves the whole view from its corner offset back to its origin and, when that
 * move ends, slides the ribbon in. Closing slides the ribbon out and then moves the view back to
 * the corner. The ribbon children are enabled only when an open finishes, and are disabled when a
 * close or fade-in starts. didLoadView must run before any animation or visibility change, because
 * seal and ribbon are looked up there.
 */
package com.obroria.retosnovelas.midlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.obroria.retos.RetosActivity;
import com.obroria.retos.chainedanimations.FadeInAlphaAnimation;
import com.obroria.retos.chainedanimations.FadeInAnimation;
import com.obroria.retos.customfadeinviews.CustomFadeInView;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;

import java.util.ArrayList;

public class OptionsMenuView extends RelativeLayout implements CustomFadeInView{

    /**
     * Set by didLoadView and null before it.
     */
    private View seal;
    private RelativeLayout ribbon;
    private LinearLayout ribbonItems;

    private FadeInAnimation fadeInAnimation;

    /**
     * Flipped by toggleMenu as soon as an animation starts, not when it ends, so it holds the
     * target state rather than what is on screen.
     */
    private boolean isMenuOpen = false;

    /**
     * Filled from the direct children of ribbonItems, and each of those children must be an
     * OptionButton.
     */
    private ArrayList<OptionButton> optionButtons;

    public OptionsMenuView(Context context, AttributeSet attrs){
        super(context, attrs);

        // Hooks the fade-in so that the ribbon is hidden and locked when it starts, and the view
        // moves to its corner over 300 ms when it ends.
        fadeInAnimation = new FadeInAlphaAnimation();
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                willFadeInView();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                didFadeInView();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        optionButtons = new ArrayList<OptionButton>();
    }

    public void didLoadView(final RetosActivity activity){
        seal = findViewById(R.id.options_menu_seal);
        seal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NovelasActivity.playDefaultButtonSound();
                toggleMenu();
            }
        });

        ribbon = (RelativeLayout) findViewById(R.id.options_menu_ribbon);
        ribbonItems = (LinearLayout) findViewById(R.id.options_menu_items);
        // Must run before the loop below, which gives each collected button a click handler that
        // passes in the activity given here.
        addViewGroupChildrenToOtpionButtons(ribbonItems);

        for(final OptionButton optionButton: optionButtons){
            optionButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    optionButton.onClick(activity);
                    NovelasActivity.playDefaultButtonSound();
                }
            });
        }

        // An empty listener still makes the ribbon background clickable, so taps on it are
        // consumed instead of reaching views behind the menu.
        findViewById(R.id.options_menu_ribbon_bg).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public void willFadeInView() {
        // A 0-to-0 alpha with fillAfter keeps the ribbon invisible until a later animation on the
        // ribbon replaces it, which animateRibbon does when opening.
        AlphaAnimation alpha = new AlphaAnimation(0, 0);
        alpha.setDuration(0); // Make animation instant
        alpha.setFillAfter(true); // Tell it to persist after the animation ends
        ribbon.startAnimation(alpha);
        setViewGroupChildrenEnabled(ribbon, false);
        setViewGroupChildrenEnabled(ribbonItems, false);
    }

    public void didFadeInView() {
        animateAll(true, 300);
    }

    /**
     * Does the same instant hide as willFadeInView and an instant move to the corner, but leaves
     * the ribbon children's enabled state as it was.
     */
    public void prepareForTutorial() {
        AlphaAnimation alpha = new AlphaAnimation(0, 0);
        alpha.setDuration(0); // Make animation instant
        alpha.setFillAfter(true); // Tell it to persist after the animation ends
        ribbon.startAnimation(alpha);

        animateAll(true, 0);
    }

    public void hideItemsIfOpen() {
        if (isMenuOpen) {
            toggleMenu();
        }
    }

    public void showMenuIfClosed() {
        if (!isMenuOpen) {
            toggleMenu();
        }
    }

    /**
     * Only sets the flag and runs no animation, so the caller must make sure the screen already
     * matches.
     */
    public void setMenuOpen(boolean open) {
        isMenuOpen = open;
    }

    private void toggleMenu() {

        if (isMenuOpen){
            animateRibbon(false);
        }else{
            // The analytics event is logged only on opening.
            FlurryAgent.logEvent("opciones_boton");
            animateAll(false, 100);
        }

        isMenuOpen = !isMenuOpen;

    }

    private void animateAll(final boolean shouldGoToCorner, int duration){

        int startX, endX, startY, endY;
        // The offset is a fifth of the seal size. A 100x80 seal gives diffX 20 and diffY 16, so
        // going to the corner translates from (0,0) to (20,16) and leaving it goes from (20,16)
        // back to (0,0).
        final int diffX = seal.getWidth()/5;
        final int diffY = seal.getHeight()/5;

        if (shouldGoToCorner){
            startX = 0;
            endX = diffX;
            startY = 0;
            endY = diffY;
        }else{
            startX = diffX;
            endX = 0;
            startY = diffY;
            endY = 0;
        }

        TranslateAnimation translate = new TranslateAnimation(startX, endX, startY, endY);
        translate.setDuration(duration);
        // fillAfter keeps the view at the end offset, and without it the view would snap back to
        // its laid-out position.
        translate.setFillAfter(true);
        startAnimation(translate);

        translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the move out of the corner chains into opening the ribbon, while reaching
                // the corner ends the sequence.
                if (!shouldGoToCorner){
                    animateRibbon(true);
                }
            }
        });


    }

    private void animateRibbon(final boolean shouldOpen){
        final int width = ribbon.getWidth();
        int startX, endX;

        // Opening slides from one ribbon width to the right back to 0, and closing goes the other
        // way. For example, a width of 300 gives 300 to 0 or 0 to 300.
        if (shouldOpen){
            startX = width;
            endX = 0;
        }else{
            startX = 0;
            endX = width;
        }
        TranslateAnimation translate = new TranslateAnimation(startX, endX, 0, 0);
        translate.setDuration(300);
        translate.setFillAfter(true);
        ribbon.startAnimation(translate);

        translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Runs for both open and close, letting each button refresh its state before it is
                // shown.
                prepareOptionButtonsForScreen();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Closing chains into moving the whole view to the corner. Opening only re-enables
                // the children at the end, so taps during the slide-in are ignored.
                if (!shouldOpen){
                    animateAll(true, 100);
                }else{
                    setViewGroupChildrenEnabled(ribbon, true);
                    setViewGroupChildrenEnabled(ribbonItems, true);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Children are disabled at once on close, so the buttons cannot be tapped while the ribbon
        // slides out.
        if (!shouldOpen){
            setViewGroupChildrenEnabled(ribbon, false);
            setViewGroupChildrenEnabled(ribbonItems, false);
        }

    }
    private void prepareOptionButtonsForScreen(){
        for(OptionButton optionButton : optionButtons){
            optionButton.willEnterScreen();
        }
    }

    /**
     * Changes only direct children, so nested views keep their state.
     */
    private void setViewGroupChildrenEnabled(ViewGroup viewGroup, boolean enabled) {
        int numChildren = viewGroup.getChildCount();

        for(int i = 0; i < numChildren; i++) {
            viewGroup.getChildAt(i).setEnabled(enabled);
            viewGroup.getChildAt(i).setClickable(enabled);
        }
    }

    private void addViewGroupChildrenToOtpionButtons(ViewGroup viewGroup) {
        int numChildren = viewGroup.getChildCount();

        for(int i = 0; i < numChildren; i++) {
            // The cast throws ClassCastException if a child is not an OptionButton.
            optionButtons.add((OptionButton)viewGroup.getChildAt(i));
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Stops any running move so that the new position starts from a clean state.
        clearAnimation();

        // Showing while closed snaps the view to its corner with a zero-length move. Every other
        // case, including showing while open, only passes the value through.
        if(visibility == VISIBLE && !isMenuOpen) {
            super.setVisibility(VISIBLE);
            animateAll(true, 0);
        }
        else {
            super.setVisibility(visibility);
        }
    }

    @Override
    public FadeInAnimation getFadeInAnimation() {
        return fadeInAnimation;
    }
}
