/*
 * A tutorial step shown with the default tutorial layout; it supplies only its key and a text read
 * from a string resource through the hosting activity, and inherits all view handling from its
 * base class.
 */
package com.obroria.retosnovelas.tutorial.viewcontrollers;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.tutorial.TutorialViewController;

public class TutorialGoToAlbums extends TutorialViewController {
    public static final String key = "go_to_albums";
    public TutorialGoToAlbums(RetosActivity activity)
    {
        super(activity, R.layout.tutorial_default);
    }
    
    @Override
    public String getTutorialKey() {
        return TutorialGoToAlbums.key;
    }
    
    @Override
    public String getTutorialText() {
        return this.activity.getString(R.string.tutorial_go_to_albums);
    }
}
