/*
 * Friends game tutorial for the "jca_tile_pressed" key; unlike the other friends game tutorials,
 * it uses its own tile-pressed layout.
 */
package com.obroria.retosnovelas.tutorial.viewcontrollers;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.tutorial.TutorialViewController;

public class TutorialFriendsGameTilePressedVC extends TutorialViewController {

    public static final String key = "jca_tile_pressed";

    @Override
    public String getTutorialKey() {
        return key;
    }

    public TutorialFriendsGameTilePressedVC(RetosActivity activity) {
        super(activity, R.layout.tutorial_fg_tile_pressed);
    }

    @Override
    public String getTutorialText() {
        return activity.getString(R.string.tutorial_fg_tile_pressed);
    }

}
