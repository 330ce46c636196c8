/*
 * Base controller for tutorial popups; each subclass supplies a layout, a key and the text to
 * show. When the view loads, it fills the text, wires an optional close button that consumes the
 * tutorial and hides the popup, adjusts scaling, and logs an analytics event the first time each
 * key is displayed. Fading in plays a TV switch sound and starts looping white noise one second
 * later; fading out cancels or stops that noise. The listener is told at the start of fade-out.
 */
package com.obroria.retosnovelas.tutorial;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.obroria.retos.RetosActivity;
import com.obroria.retos.ViewController;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.analytics.AnalyticsManager;

import java.util.HashMap;

public abstract class TutorialViewController extends ViewController {

    public interface Listener {

        public void tutorialWasDismissed(TutorialViewController tutor);

    }

    /**
     * Optional; willFadeOutView checks it for null before calling it.
     */
    public Listener listener;

    public TutorialViewController(RetosActivity activity, int layoutResourceID) {
        super(activity, layoutResourceID);
        shouldKeepInViewChain = false;
    }

    @Override
    public void didLoadView() {
        super.didLoadView();
        TextView tutorialTextView = (TextView) relativeLayout.findViewById(R.id.tutorial_text);
        tutorialTextView.setText(getTutorialText());

        View closeButton = relativeLayout.findViewById(R.id.tutorial_close_button);
        // Some layouts lack the close button, and subclasses that remove it after this call never
        // get the click handler.
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NovelasActivity.playDefaultButtonSound();
                    // The tutorial is marked shown only by this click, so a popup dismissed any
                    // other way can appear again.
                    TutorialManager.getInstance().consumeTutorial(getTutorialKey());
                    TutorialViewController.this.hideView();
                }

            });
            fixViewScalingAndMargins(closeButton);
        }
        fixTextViewScalingAndMargins(tutorialTextView);
        fixViewScalingAndMargins(relativeLayout.findViewById(R.id.tutorial_icon));
        fixViewScalingAndMargins(relativeLayout.findViewById(R.id.tutorial_tvstatic));

        // A separate preferences file from TutorialManager's "tutorials", so resetting tutorials
        // does not clear it and the event is not logged again for the same key.
        SharedPreferences tutorialShownPreferences = activity.getSharedPreferences("tutorial_shown", Context.MODE_PRIVATE);
        if (!tutorialShownPreferences.getBoolean(getTutorialKey(), false)) {
            tutorialShownPreferences.edit().putBoolean(getTutorialKey(), true).commit();
            HashMap<String, String> eventParams = new HashMap<String, String>();
            eventParams.put("dias_desde_install", "" + AnalyticsManager.getInstance().getDaysSinceInstall());
            FlurryAgent.logEvent("tutorial_" + getTutorialKey(), eventParams);
        }
    }

    /**
     * Set by the delayed runnable and used by didFadeOutView to stop the looping sound.
     */
    private int whiteNoiseStreamID;
    private Runnable startWhiteNoiseRunnable = new Runnable() {

        @Override
        public void run() {
            whiteNoiseStreamID = SoundManager.getInstance().playSFX(R.raw.rn_ruido_blanco, true, 0.3f);
        }

    };
    @Override
    public void didFadeInView() {
        super.didFadeInView();
        SoundManager.getInstance().playSFX(R.raw.rn_switch_tv, false, 0.3f);
        handler.postDelayed(startWhiteNoiseRunnable, 1000);
    }

    @Override
    public void didFadeOutView() {
        super.didFadeOutView();
        // If fade-out comes within the one-second delay, this cancels the pending start; otherwise
        // the running loop is stopped by its stream id.
        handler.removeCallbacks(startWhiteNoiseRunnable);
        SoundManager.getInstance().stopSFX(whiteNoiseStreamID);
    }

    @Override
    public void willFadeOutView() {
        super.willFadeOutView();
        if (listener != null) listener.tutorialWasDismissed(this);
    }

    public abstract String getTutorialKey();

    public abstract String getTutorialText();

}
