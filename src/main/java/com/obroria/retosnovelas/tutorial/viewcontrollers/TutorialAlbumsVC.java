/*
 * Tutorial popup for the "albums" key that shows the albums text in the default tutorial layout,
 * with no behaviour beyond the base controller.
 */
package com.obroria.retosnovelas.tutorial.viewcontrollers;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.tutorial.TutorialViewController;

public class TutorialAlbumsVC extends TutorialViewController {

    public static final String key = "albums";

    @Override
    public String getTutorialKey() {
        return key;
    }

    public TutorialAlbumsVC(RetosActivity activity) {
        super(activity, R.layout.tutorial_default);
    }

    @Override
    public String getTutorialText() {
        return activity.getString(R.string.tutorial_albums);
    }

}
