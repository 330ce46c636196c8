/*
 * Friends game tutorial for the "jca_wrong_answer" key, using its own layout, which holds a
 * friends game main view whose margins are adjusted once the view loads.
 */
package com.obroria.retosnovelas.tutorial.viewcontrollers;

import android.view.View;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.tutorial.TutorialViewController;

public class TutorialFriendsGameWrongVC extends TutorialViewController {

    public static final String key = "jca_wrong_answer";

    @Override
    public String getTutorialKey() {
        return key;
    }

    public TutorialFriendsGameWrongVC(RetosActivity activity) {
        super(activity, R.layout.tutorial_fg_wrong);
    }

    @Override
    public String getTutorialText() {
        return activity.getString(R.string.tutorial_fg_wrong);
    }

    @Override
    public void didLoadView() {
        super.didLoadView();

        // Fix layout params so that tutorial shows up nicely.
        View mainView = relativeLayout.findViewById(R.id.friends_game_main);
        // Runs after the base class's own scaling, and affects only the main friends game view.
        fixViewMargins(mainView);
    }

}
