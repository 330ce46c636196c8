/*
 * Store item for the mega pack, bought through the discounted SKU. Two flags track a purchase.
 * tryBuy sets isAttemptInProgress, and doAward sets isAwardingItem and unlocks the pack in
 * MegaPackManager. When an attempt ends without an award, the listener is told at once. When an
 * award happened, the listener is told only once the award popup fades, and both flags are cleared
 * there.
 */
package com.obroria.retosnovelas.megapack;

import com.flurry.android.FlurryAgent;
import com.obroria.retos.RetosActivity;
import com.obroria.retos.customviewcontrollers.PopinImageWithTextViewController;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.analytics.AnalyticsManager;
import com.obroria.retosnovelas.data.params.NovelasParams;
import com.obroria.retosnovelas.store.StoreItem;

public class MegaPackStoreItem extends StoreItem
{
	NovelasParams params;
	
	private MegaPackOfferListener listener;
	
	private boolean isAwardingItem;
	private boolean isAttemptInProgress;
	
	public MegaPackStoreItem(RetosActivity activity)
	{
		super(activity);
		
		params = (NovelasParams) this.activity.params;
		
		shouldConsume = false;
	}
	
	@Override
	public String getStoreDescription()
	{
		return activity.getString(R.string.mega_pack_offer_description);
	}
	
	@Override
	public String getAwardDescription()
	{
		return activity.getString(R.string.mega_pack_award_description);
	}
	
	@Override
	public int getStoreIcon()
	{
		return R.drawable.rn_store_questionpack;
	}

	@Override
	public int getAwardIcon()
	{
		return R.drawable.rn_store_boughtquestionpack;
	}
	
	@Override
	public void doAward()
	{
		// let everyone know we're awarding this purchase
		isAwardingItem = true;

		// log event
		FlurryAgent.logEvent("compra_megapack", AnalyticsManager.getInstance().makeDefaultHashMap());
		
		// unlock the mega pack
		MegaPackManager.getInstance().unlockMegaPack();
	}
	
	@Override
	public void tryBuy(boolean overrideConfirmPopup)
	{
		super.tryBuy(overrideConfirmPopup);
		
		// Set after super.tryBuy. The offer popup reads it through isPurchaseAttemptInProgress to
		// decide which side reports completion.
		isAttemptInProgress = true;
	}
	
	@Override
	protected void purchaseAttemptEnded()
	{
		super.purchaseAttemptEnded();
		
		// let the listener know if we're not awarding the item
		if(!isAwardingItem)
		{
			if(listener != null)
				listener.megaPackOfferDone();
			
			isAttemptInProgress = false;
		}
	}
	
	@Override
	public int getNumMovingSparkles()
	{
		return 0;
	}
	
	@Override
	public boolean getIsSideLeftForMovingSparkles()
	{
		return false;
	}
	
	@Override
	public String getSKU()
	{
		return "com.obroria.retonovelas.megapack.descuento";
	}
	
	@Override
	public void willFadeOutView(PopinImageWithTextViewController viewController)
	{
		super.willFadeOutView(viewController);

		// finally, let the listener know we're done here
		if(listener != null)
		{
			listener.megaPackOfferDone();
			
			isAwardingItem = false;
			isAttemptInProgress = false;
		}
	}

	public void setListener(MegaPackOfferListener listener)
	{
		this.listener = listener;
	}

	public boolean isPurchaseAttemptInProgress()
	{
		return isAttemptInProgress;
	}

}
