/*
 * A tutorial step for versus invasions with the default layout, defining only its key and a text
 * read from a string resource.
 */
package com.obroria.retosnovelas.tutorial.viewcontrollers;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.tutorial.TutorialViewController;

public class TutorialVersusInvasionVC extends TutorialViewController {
    public static final String key = "versus_invasion";

    public TutorialVersusInvasionVC(RetosActivity activity)
    {
        super(activity, R.layout.tutorial_default);
    }
    
    @Override
    public String getTutorialKey() {
        return TutorialVersusInvasionVC.key;
    }
    
    @Override
    public String getTutorialText() {
        return this.activity.getString(R.string.tutorial_vs_invasion);
    }
}
