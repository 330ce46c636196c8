/*
 * Shows a yes/no popup offering the hearts store, acting as its own listener. On either answer it
 * logs an oferta_corazones Flurry event with si or no. On yes it opens the store through
 * HeartsManager, which shows either the tutorial free-hearts popup or the regular store.
 */
package com.obroria.retosnovelas.hearts;

import com.flurry.android.FlurryAgent;
import com.obroria.retos.RetosActivity;
import com.obroria.retos.customviewcontrollers.ConfirmationPopupViewController;
import com.obroria.retosnovelas.R;

import java.util.HashMap;

public class HeartsOfferViewController extends ConfirmationPopupViewController implements ConfirmationPopupViewController.Listener
{
    public HeartsOfferViewController(RetosActivity activity)
    {
        super(activity, activity.getString(R.string.hearts_store_offer));
        shouldKeepInViewChain = false;
        listener = this;
    }

    @Override
    public void confirmationPopupDidSelect(ConfirmationPopupViewController viewController, boolean didConfirm) {
        // This map is built fresh, without AnalyticsManager's default parameters used by the store
        // events.
        HashMap<String, String> hashMap = new HashMap<>();

        if (didConfirm)
        {
            hashMap.put("si_o_no", "si");
        }
        else
            hashMap.put("si_o_no", "no");

        FlurryAgent.logEvent(
                "oferta_corazones",
                hashMap);

        if (didConfirm)
            HeartsManager.getInstance().openHeartStore(activity);
    }
}
