/*
 * Base for a purchasable store product that picks a payment route, runs it, and rewards the user
 * on success. Subclasses supply the SKU, the texts, the icons and doAward. tryBuy may first show a
 * confirmation popup, whose positive answer calls tryBuy(true). It then opens either a
 * store-selection popup, when the other route is offered for this SKU, or the in-app billing flow
 * through IABManager. On success, both routes mark ads as purchased, play a sound, apply the award
 * and show the award popup; both also log to Flurry and call purchaseAttemptEnded.
 */
package com.obroria.retosnovelas.store;

import android.content.Context;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.obroria.retos.RetosActivity;
import com.obroria.retos.ads.AdsManager;
import com.obroria.retos.customviewcontrollers.AwardWithSparklesToStoreViewController;
import com.obroria.retos.customviewcontrollers.ConfirmationPopupViewController;
import com.obroria.retos.customviewcontrollers.PopinImageWithTextViewController;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retos.telcel.telcelcustomviewcontrollers.SelectStoreViewController;
import com.obroria.retos.telcel.telcelcustomviewcontrollers.TelcelIAPPopUpViewController;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.data.params.NovelasParams;
import com.obroria.retosnovelas.iab.IABManager;

import java.util.HashMap;

public abstract class StoreItem implements ConfirmationPopupViewController.Listener, PopinImageWithTextViewController.Listener
{
	/**
	 * Request code passed to IABManager with every purchase flow started here.
	 */
	private static final int REQUEST_CODE = 75130;
	public RetosActivity activity;
	private Listener listener;
	public boolean shouldConsume = true;
	public boolean shouldOfferTelcel = false; 
	
	public abstract String getStoreDescription();
	public abstract String getAwardDescription();
	public abstract int getStoreIcon();
	public abstract int getAwardIcon();
	public abstract String getSKU();
	public abstract void doAward();
	/** Numero de sparkles moviendose a traves de la pantalla */
	public abstract int getNumMovingSparkles();
	/** Entran de izquierda o derecha los sparkles que se mueven a traves de la pantalla*/
	public abstract boolean getIsSideLeftForMovingSparkles();
	
	// ==================== Constructores ====================
	public StoreItem(RetosActivity activity)
	{
		super();
		this.activity = activity;
		
		NovelasParams novelasParams = (NovelasParams)activity.params;
		// Computed once, at construction. It is true only when the params flag is set, the SKU map
		// is non-empty, the item has a price, and the map contains this SKU. It calls the
		// subclass's getPrice and getSKU before the subclass constructor has run, so those must
		// not rely on subclass fields.
		shouldOfferTelcel = 	novelasParams.isTelcel
							&&	!novelasParams.telcelSkus.isEmpty()
							&&	!this.getPrice().equalsIgnoreCase("")
							&&	novelasParams.telcelSkus.containsKey(this.getSKU());
	}
	
	
	public void setListener(Listener listener) {
		this.listener = listener;
	}
	
	
	public boolean isAvailable() {
		// An empty price string from IABManager marks the item as unavailable.
		return !getPrice().equalsIgnoreCase("");
	}
	
	
	public String getPrice()
	{
		// Reads a stored subscription flag. When it is set, "$13.00" is shown as "$10.00" and
		// "$26.00" as "$20.00"; any other price passes through unchanged.
		boolean isSubsActive = activity.getSharedPreferences("",Context.MODE_PRIVATE).getBoolean("telcel_full_subscription",false);
		String price = IABManager.getInstance().getSkuPrice(getSKU());
		if(isSubsActive) {
			if (price.equals("$13.00")) {
				price = "$10.00";
			} else if(price.equalsIgnoreCase("$26.00")) {
				price = "$20.00";
			}
		}
		return price;
	}
	public boolean shouldShowConfirmationPopup() {
		return false;
	}
	public ConfirmationPopupViewController getConfirmationPopup() {
		return null;
	}
	
	
	// ==================== Buy ====================
    public void tryBuy(boolean skipConfirmationPopup)
    {
    	NovelasParams novelasParams = (NovelasParams)activity.params;
    	// skipConfirmationPopup is true when called back from a positive confirmation, so the
    	// popup is not shown again.
    	if (skipConfirmationPopup || !shouldShowConfirmationPopup()) {
    		if (shouldOfferTelcel) {
    			startStoreSelection();
    		} else {
    			startPurchase();
    		}
    	}
    	else {
	    	ConfirmationPopupViewController confirmationPopup = getConfirmationPopup();
	    	confirmationPopup.listener = this;
	    	activity.showPopupView(confirmationPopup);
    	}
    	
        // Reports true as soon as a flow has started or the popup is shown, not when payment
        // finishes. On the direct purchase path, startPurchase has already reported once.
        if (listener != null) {
        	listener.subscriptionTransactionEnded(true); 
        }
    }
    
    
    public void startStoreSelection() {
    	final SelectStoreViewController selectStoreViewController = new SelectStoreViewController(activity);
        selectStoreViewController.setListener(new SelectStoreViewController.Listener() {
			@Override
			public void didSelectStore(boolean isTelcel)
			{
				if (isTelcel)
				{
					// On this route the result arrives in transactionEnded, which passes the real
					// success value to the listener; the in-app billing callback does not notify
					// the listener.
					activity.showPopupView(getTelcelPopupViewController(selectStoreViewController, new TransactionViewController.Listener()
					{
						@Override
						public void transactionEnded(boolean success)
						{
							if (success)
							{
								AdsManager.getInstance().purchasedNoAds();
								purchaseDone();
							}
							if (listener != null) {
					        	listener.subscriptionTransactionEnded(success); 
					        }
							analytics("final_compra_telcel", success);
							purchaseAttemptEnded();
						}
					}));
				}
				else
				{
					startPurchase();
				}
			}
		});
        activity.showPopupView(selectStoreViewController);
    }
    
    /**
     * Overridable so a subclass can supply its own popup for the other route, as
     * SubscriptionFullStoreItem does.
     */
    protected TransactionViewController getTelcelPopupViewController(SelectStoreViewController selectStoreViewController, TransactionViewController.Listener listener) {
    	return new TelcelIAPPopUpViewController(activity, this, selectStoreViewController, listener);
    }
    
    
    protected void startPurchase()
	{
		// A non-null return means the flow did not launch; it is shown as a toast and logged as
		// habilitado=false. The callback handles the outcome of a flow that did launch.
		String resultString = IABManager.getInstance().tryLaunchPurchaseFlow(activity, this.getSKU(), REQUEST_CODE, shouldConsume, new IABManager.IABPurchaseListener() {
			@Override
			public void purchaseFinished(boolean result) {
				if (result) {
					AdsManager.getInstance().purchasedNoAds();
					purchaseDone();
				}
				analytics("final_compra_google", result);
				purchaseAttemptEnded();
			}
		});
		if(resultString != null) {
			Toast.makeText(activity, resultString, Toast.LENGTH_SHORT).show();
		}
		
		// Analytics
		HashMap<String,String> purchaseInit = new HashMap<String, String>();
		purchaseInit.put("sku",this.getSKU());
		purchaseInit.put("habilitado", (resultString == null) + "");
		FlurryAgent.logEvent("inicia_compra",purchaseInit);
		
		if (listener != null) {
        	listener.subscriptionTransactionEnded(true); 
        }
	}
    
	
	/**
	 * Hook for subclasses, called after every finished attempt on either route, whether it
	 * succeeded or not.
	 */
	protected void purchaseAttemptEnded() {
		// Nada
	}
	
	protected void purchaseDone()
	{
		// doAward applies the reward before showAward displays it.
		SoundManager.getInstance().playSFX(R.raw.rn_compra_2);
		doAward();
		showAward();
	}
    
	
	private void analytics(String event, boolean result) {
		// Analytics
		HashMap<String,String> purchaseComplete = new HashMap<String, String>();
		purchaseComplete.put("sku",this.getSKU());
		purchaseComplete.put("exito_compra", result+"");
		
		FlurryAgent.logEvent(event,purchaseComplete);
	}
	
	
	private void showAward()
	{
    	AwardWithSparklesToStoreViewController awardPopup = new AwardWithSparklesToStoreViewController(activity, getAwardIcon(), getAwardDescription(), getNumMovingSparkles(), getIsSideLeftForMovingSparkles());
		activity.showPopupView(awardPopup);	
		awardPopup.listener = this;
	}
	
	
	public int getTelcelNumber()
	{
		NovelasParams novelasParams = (NovelasParams)activity.params;
		// Looks up this SKU in the params map, which holds it only when the other route was
		// offered.
		return novelasParams.telcelSkus.get(this.getSKU());
	}
	
	
	// ================================================== Confirmation Popup Delegate
	@Override
	public void confirmationPopupDidSelect(ConfirmationPopupViewController viewController, boolean positive)
	{
		if (positive) {
			tryBuy(true);
		}
    }
	
	
	// ================================================== Listener
	public static interface Listener {
		public void subscriptionTransactionEnded(boolean success);
	}

	
	// ================================================== Dialog Delegate
	@Override
	public void willFadeOutView(PopinImageWithTextViewController viewController) {
		// No es necesario algo
	}
	@Override
	public void didFadeOutView(PopinImageWithTextViewController viewController) {
		// No es necesario algo
	}
}
