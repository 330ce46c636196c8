/*
 * Option button that hands a tap to the activity's back handling, as if the back key were pressed,
 * with nothing to refresh when the ribbon slides in.
 */
package com.obroria.retosnovelas.midlayer.options;

import android.content.Context;
import android.util.AttributeSet;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.midlayer.OptionButton;

public class BackButton extends OptionButton{

    public BackButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void willEnterScreen() {

    }

    @Override
    public void onClick(RetosActivity activity) {
        activity.onBackPressed();
    }
}
