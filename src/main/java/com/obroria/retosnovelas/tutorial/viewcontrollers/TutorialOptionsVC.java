/*
 * A tutorial step that drives the activity's options menu through the fade cycle. Before fading in
 * it prepares the menu, after fading in it opens the menu if it is closed, and after fading out it
 * posts a reset to the handler. Each hook casts the activity to NovelasActivity, so the step only
 * works inside that activity.
 */
package com.obroria.retosnovelas.tutorial.viewcontrollers;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.tutorial.TutorialViewController;

public class TutorialOptionsVC extends TutorialViewController {
    public static final String key = "options";

    public TutorialOptionsVC(RetosActivity activity)
    {
        this(activity, R.layout.tutorial_default);
    }

    /**
     * Lets subclasses, such as the versus-option step, reuse the menu handling with a layout of
     * their own.
     */
    public TutorialOptionsVC(RetosActivity activity, int layoutResourceID)
    {
        super(activity, layoutResourceID);
    }

    @Override
    public void willFadeInView()
    {
        super.willFadeInView();
        ((NovelasActivity) this.activity).optionsMenuView.prepareForTutorial();
    }

    @Override
    public void didFadeInView()
    {
        super.didFadeInView();
        ((NovelasActivity) this.activity).optionsMenuView.showMenuIfClosed();
    }

    /**
     * Marks the menu as open and then hides its items. It is posted to the handler rather than
     * called directly, so it runs on a later turn of the handler's loop, after didFadeOutView has
     * returned.
     */
    private Runnable resetOptionsMenuRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            ((NovelasActivity) TutorialOptionsVC.this.activity).optionsMenuView.setMenuOpen(true);
            ((NovelasActivity) TutorialOptionsVC.this.activity).optionsMenuView.hideItemsIfOpen();
        }
    };

    @Override
    public void didFadeOutView()
    {
        super.didFadeOutView();
        this.handler.post(this.resetOptionsMenuRunnable);
    }

    @Override
    public String getTutorialKey() {
        return TutorialOptionsVC.key;
    }

    @Override
    public String getTutorialText() {
        return this.activity.getString(R.string.tutorial_options);
    }
}
