/*
 * Coins store tutorial that reuses the store's own controller to render a sample store inside its
 * popup layout. Its key "coins_store" is not among the keys TutorialManager checks when deciding
 * whether tutorials are left.
 */
package com.obroria.retosnovelas.tutorial.viewcontrollers;

import android.widget.RelativeLayout;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.coins.CoinsStoreItemFree;
import com.obroria.retosnovelas.coins.CoinsStoreViewController;
import com.obroria.retosnovelas.tutorial.TutorialViewController;

public class TutorialCoinsStoreVC extends TutorialViewController {

    public static final String key = "coins_store";

    @Override
    public String getTutorialKey() {
        return key;
    }

    public TutorialCoinsStoreVC(RetosActivity activity) {
        super(activity, R.layout.tutorial_coins_store);
    }

    @Override
    public String getTutorialText() {
        return activity.getString(R.string.tutorial_coins_store);
    }

    public static boolean isAvailable() {
        // Returns true unconditionally.
        return true;
    }

    @Override
    public void didLoadView() {
        super.didLoadView();

        // A throwaway store controller bound to the store sub-layout inside this popup, so the
        // store's own setup code fills it.
        CoinsStoreViewController dummyStoreVC = new CoinsStoreViewController(activity);
        dummyStoreVC.relativeLayout = (RelativeLayout) relativeLayout.findViewById(R.id.tutorial_coins_store);
        dummyStoreVC.didLoadView();

        // Marked visible before the button is set up, in case setupButtonWithAward depends on it.
        dummyStoreVC.isVisible = true;
        // Fills only the first pack button, with a CoinsStoreItemFree.
        dummyStoreVC.setupButtonWithAward(
            (RelativeLayout) relativeLayout.findViewById(R.id.coins_store_buypack1),
            new CoinsStoreItemFree(activity, 0, 150)
        );
    }

}
