/*
 * The first tutorial step, shown with a right-aligned default layout. On load it moves the text
 * from the centre to a fixed top margin and removes the close button. It marks itself consumed
 * only when it starts fading out.
 */
package com.obroria.retosnovelas.tutorial.viewcontrollers;

import android.view.View;
import android.widget.RelativeLayout;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.mainmenu.MainMenuButton;
import com.obroria.retosnovelas.tutorial.TutorialManager;
import com.obroria.retosnovelas.tutorial.TutorialViewController;

public class TutorialWelcomeVC extends TutorialViewController {
    public static final String key = "welcome";
    MainMenuButton playButton;
    public TutorialWelcomeVC(RetosActivity activity, MainMenuButton playButton)
    {
        super(activity, R.layout.tutorial_default_right);
        this.playButton = playButton;
    }
    
    @Override
    public void didLoadView() {
        super.didLoadView();
        final View textView = this.relativeLayout.findViewById(R.id.tutorial_text_w_background);
        ((RelativeLayout.LayoutParams)textView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        ((RelativeLayout.LayoutParams)textView.getLayoutParams()).topMargin = 50;
        this.relativeLayout.removeView(this.relativeLayout.findViewById(R.id.tutorial_close_button)); // don't allow user to exit tutorial yet
    }
    
    @Override
    public void willFadeInView() {
    	super.willFadeInView();
    }
    
    @Override
    public void willFadeOutView() {
    	super.willFadeOutView();
    	// Unlike the steps that consume on load, this step is recorded as seen only once it begins
    	// to close. If it is interrupted while showing, it is not marked consumed.
    	TutorialManager.getInstance().consumeTutorial(this.getTutorialKey());
    }
    
    @Override
    public String getTutorialKey() {
        return TutorialWelcomeVC.key;
    }
    
    @Override
    public String getTutorialText() {
        return this.activity.getString(R.string.tutorial_welcome);
    }
}
