/*
 * Option button that flips both music and sound effects on a single tap, logging an analytics
 * event and showing a popup for each. Its background shows only the sound-effects flag.
 */
package com.obroria.retosnovelas.midlayer.options;

import android.content.Context;
import android.util.AttributeSet;

import com.flurry.android.FlurryAgent;
import com.obroria.retos.RetosActivity;
import com.obroria.retos.customviewcontrollers.QuickPopinTextViewController;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.midlayer.OptionButton;

import java.util.HashMap;

public class SoundToggleButton extends OptionButton{

    public SoundToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void resetView() {
        toggleBackground(SoundManager.getInstance().getSoundEffectsEnabled());
    }

    @Override
    public void willEnterScreen() {
        resetView();
    }

    @Override
    public void onClick(RetosActivity activity) {
        //Music on-off
        HashMap<String, String> parameters = new HashMap<String, String>();
        if (SoundManager.getInstance().getMusicEnabled()){
            parameters.put("on_off", "off");
        }else{
            parameters.put("on_off", "on");
        }
        FlurryAgent.logEvent("opciones_musica", parameters);

        // Music is toggled before sound effects, so the two popups are requested in that order.
        if (SoundManager.getInstance().getMusicEnabled()){
            SoundManager.getInstance().setMusicEnabled(false);
            activity.showPopupView(new QuickPopinTextViewController(activity, activity.getString(R.string.options_music_off)));
        }else{
            SoundManager.getInstance().setMusicEnabled(true);
            activity.showPopupView(new QuickPopinTextViewController(activity, activity.getString(R.string.options_music_on)));
        }

        //SoundEffects on-off

        parameters = new HashMap<String, String>();
        // The sound-effects flag is toggled on its own, apart from music. For example, music on
        // with effects off ends as music off with effects on.
        if (SoundManager.getInstance().getSoundEffectsEnabled()){
            parameters.put("on_off", "off");
        }else{
            parameters.put("on_off", "on");
        }
        FlurryAgent.logEvent("opciones_sonidos", parameters);


        if (SoundManager.getInstance().getSoundEffectsEnabled()){
            SoundManager.getInstance().setSoundEffectsEnabled(false);
            activity.showPopupView(new QuickPopinTextViewController(activity, activity.getString(R.string.options_sfx_off)));
        }else{
            SoundManager.getInstance().setSoundEffectsEnabled(true);
            activity.showPopupView(new QuickPopinTextViewController(activity, activity.getString(R.string.options_sfx_on)));

        }

        // The background follows only the sound-effects flag, read after both toggles.
        resetView();
    }
}
