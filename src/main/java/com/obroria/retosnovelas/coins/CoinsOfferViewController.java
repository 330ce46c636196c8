/*
 * Asks the user to confirm a coin store offer, acting as its own confirmation listener. Each
 * answer is logged to Flurry under "oferta_monedas" as "si" or "no", and only an accepted offer
 * opens the store through CoinsManager.
 */
package com.obroria.retosnovelas.coins;

import com.flurry.android.FlurryAgent;
import com.obroria.retos.RetosActivity;
import com.obroria.retos.customviewcontrollers.ConfirmationPopupViewController;
import com.obroria.retosnovelas.R;

import java.util.HashMap;

public class CoinsOfferViewController extends ConfirmationPopupViewController implements
        ConfirmationPopupViewController.Listener {

    public CoinsOfferViewController(final RetosActivity activity) {
        super(activity, activity.getString(R.string.coins_store_offer));
        this.shouldKeepInViewChain = false;
        // Routes the popup's answer back to confirmationPopupDidSelect on this same object.
        this.listener = this;
    }

    public void confirmationPopupDidSelect(final ConfirmationPopupViewController viewController,
            final boolean userAcceptedAction) {

        final HashMap<String, String> parameters = new HashMap<>();
        if (userAcceptedAction) {
            parameters.put("si_o_no", "si");
        } else {
            parameters.put("si_o_no", "no");
        }
        FlurryAgent.logEvent("oferta_monedas", parameters);

        if (userAcceptedAction) {
            CoinsManager.getInstance().openCoinStore(this.activity);
        }
    }
}
