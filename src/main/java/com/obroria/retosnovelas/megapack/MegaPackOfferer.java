/*
 * Decides whether to show the mega pack offer. Only when MegaPackManager allows it and the store
 * item is available does it attach the listener and show the popup. Otherwise it reports done at
 * once, so the listener is called either way.
 */
package com.obroria.retosnovelas.megapack;

import com.obroria.retos.RetosActivity;

public class MegaPackOfferer
{
	private RetosActivity activity;
	private MegaPackStoreItem megaPackStoreItem;
	
	public MegaPackOfferer(RetosActivity activity)
	{
		this.activity = activity;
		
		megaPackStoreItem = new MegaPackStoreItem(activity);
	}
	
	public void tryShowOffer(MegaPackOfferListener listener)
	{
		if(MegaPackManager.getInstance().shouldOfferMegaPack() && megaPackStoreItem.isAvailable())
		{
			// show the offer
			megaPackStoreItem.setListener(listener);
			
			MegaPackOfferViewController megaPackOfferViewController = new MegaPackOfferViewController(activity, megaPackStoreItem, listener);
			activity.showPopupView(megaPackOfferViewController);
		}
		else // we're done here
			listener.megaPackOfferDone();
	}
}
