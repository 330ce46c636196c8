/*
 * A tutorial step with the default layout. It marks itself consumed as soon as its view loads and
 * then removes the close button, so the player cannot dismiss it from here.
 */
package com.obroria.retosnovelas.tutorial.viewcontrollers;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.tutorial.TutorialManager;
import com.obroria.retosnovelas.tutorial.TutorialViewController;

public class TutorialNoHeartsLeftVC extends TutorialViewController {
    public static final String key = "no_hearts_left";

    public TutorialNoHeartsLeftVC(RetosActivity activity)
    {
        super(activity, R.layout.tutorial_default);
    }
    
    @Override
    public void didLoadView() {
        super.didLoadView();
        // Consuming at load, rather than at fade-out, means the step counts as seen even if it is
        // never fully shown or closed.
        TutorialManager.getInstance().consumeTutorial(this.getTutorialKey());
        this.relativeLayout.removeView(this.relativeLayout.findViewById(R.id.tutorial_close_button));
        // don't allow user to exit the tutorial yet
    }
    
    @Override
    public String getTutorialKey() {
        return TutorialNoHeartsLeftVC.key;
    }
    
    @Override
    public String getTutorialText() {
        return activity.getString(R.string.tutorial_no_hearts_left);
    }
}
