/*
 * Option button whose background shows the sound manager's music flag, read again each time the
 * ribbon slides in through willEnterScreen.
 */
package com.obroria.retosnovelas.midlayer.options;

import android.content.Context;
import android.util.AttributeSet;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retosnovelas.midlayer.OptionButton;

public class MusicToggleButton extends OptionButton{

    public MusicToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void resetView() {
        toggleBackground(SoundManager.getInstance().getMusicEnabled());
    }

    @Override
    public void willEnterScreen() {
        resetView();
    }

    @Override
    public void onClick(RetosActivity activity) {

    }
}
