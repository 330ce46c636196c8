/*
 * A tutorial step that embeds a working hearts store inside its own layout. When the view loads it
 * builds a HeartsStoreViewController bound to the tutorial's text area, ties one button to a free
 * permanent-heart item, and then removes the cancel control.
 */
package com.obroria.retosnovelas.tutorial.viewcontrollers;

import android.widget.RelativeLayout;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.hearts.HeartsStoreItemAddHeartFree;
import com.obroria.retosnovelas.hearts.HeartsStoreViewController;
import com.obroria.retosnovelas.tutorial.TutorialViewController;

public class TutorialHeartsStoreVC extends TutorialViewController {
    public static final String key = "hearts_store";

    public TutorialHeartsStoreVC(RetosActivity activity)
    {
        super(activity, R.layout.tutorial_hearts_store);
    }
    
    public static boolean isAvailable()
    {
        return true;
    }

    @Override
    public void didLoadView()
    {
        super.didLoadView();
        // The store controller gets the tutorial's text area as its layout before its didLoadView
        // call runs against that view. It is marked visible only after loading.
        final HeartsStoreViewController heartsStore = new HeartsStoreViewController(activity);
        heartsStore.relativeLayout = (RelativeLayout) this.relativeLayout.findViewById(R.id.tutorial_text_w_background);
        heartsStore.didLoadView();
        heartsStore.isVisible = true;
        // The button is looked up in this tutorial's layout, not in the store's, and is paired
        // with a HeartsStoreItemAddHeartFree award.
        heartsStore.setupButtonWithAward((RelativeLayout) this.relativeLayout.findViewById(R.id.hearts_store_add_permanent_heart), new HeartsStoreItemAddHeartFree(activity));
        // The cancel view is found through the tutorial layout but removed from the store's
        // layout, which is the text area assigned above. ViewGroup.removeView does nothing when
        // the view is not a direct child of that layout.
        heartsStore.relativeLayout.removeView(this.relativeLayout.findViewById(R.id.store_cancel));
    }
    
    @Override
    public String getTutorialKey() {
        return TutorialHeartsStoreVC.key;
    }
    
    @Override
    public String getTutorialText() {
        return this.activity.getString(R.string.tutorial_hearts_store);
    }
}
