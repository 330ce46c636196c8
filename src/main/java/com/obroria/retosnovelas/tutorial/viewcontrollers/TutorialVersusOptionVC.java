/*
 * A variant of the options-menu tutorial that uses its own layout. It also keeps a private
 * preferences flag recording whether the player has been invaded: setPlayerHasBeenInvaded writes
 * the flag and shouldTryToShow reads it.
 */
package com.obroria.retosnovelas.tutorial.viewcontrollers;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;

public class TutorialVersusOptionVC extends TutorialOptionsVC {
    public static final String key = "versus_option";
    private SharedPreferences preferences;

    public TutorialVersusOptionVC(RetosActivity activity)
    {
        super(activity, R.layout.tutorial_versus_option);
        this.preferences = activity.getSharedPreferences("tutorial_versus_option", Context.MODE_PRIVATE);
    }

    public void setPlayerHasBeenInvaded()
    {
        // commit writes to storage synchronously. The code here only ever stores true, so once
        // set, shouldTryToShow keeps returning true.
        this.preferences.edit().putBoolean("has_been_invaded", true).commit();
    }

    public boolean shouldTryToShow()
    {
        // Returns false until the flag has been written, including on a fresh install.
        return this.preferences.getBoolean("has_been_invaded", false);
    }

    @Override
    public void didLoadView()
    {
        super.didLoadView();
        final View icon = this.relativeLayout.findViewById(R.id.tutorial_versus_option_icon);
        this.fixViewMargins(icon);
    }

    @Override
    public String getTutorialKey() {
        return TutorialVersusOptionVC.key;
    }

    @Override
    public String getTutorialText() {
        return this.activity.getString(R.string.tutorial_vs_option);
    }
}
