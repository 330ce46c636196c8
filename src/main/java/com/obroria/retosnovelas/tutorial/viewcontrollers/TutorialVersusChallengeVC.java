/*
 * A tutorial step for the versus challenge, shown with the default layout. It supplies only its
 * key and a string-resource text and inherits all view handling.
 */
package com.obroria.retosnovelas.tutorial.viewcontrollers;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.tutorial.TutorialViewController;

public class TutorialVersusChallengeVC extends TutorialViewController {
    public static final String key = "versus_challenge";
    public TutorialVersusChallengeVC(RetosActivity activity)
    {
        super(activity, R.layout.tutorial_default);
    }
    
    @Override
    public String getTutorialKey() {
        return TutorialVersusChallengeVC.key;
    }
    
    @Override
    public String getTutorialText() {
        return this.activity.getString(R.string.tutorial_vs_challenge);
    }
}
