/*
 * Popup store view for the mega pack offer. It lays out one store item with the discounted SKU
 * price. When that price differs from the regular SKU price, it also shows the regular price
 * struck through beside it. Tapping buy starts the purchase on the shared MegaPackStoreItem and
 * hides the popup. When the popup fades out, the listener is told the offer is done unless a
 * purchase attempt is in progress. In that case MegaPackStoreItem reports completion itself.
 */
package com.obroria.retosnovelas.megapack;

import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.iab.IABManager;
import com.obroria.retosnovelas.store.StoreItem;
import com.obroria.retosnovelas.store.StoreViewController;

public class MegaPackOfferViewController extends StoreViewController
{
	/**
	 * One span object shared by every instance of this popup.
	 */
	private static final StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
	
	private MegaPackStoreItem megaPackStoreItem;
	private MegaPackOfferListener listener;
	
	public MegaPackOfferViewController(RetosActivity activity, MegaPackStoreItem megaPackStoreItem, MegaPackOfferListener listener)
	{
		super(activity, R.layout.mega_pack_offer);
		
		this.megaPackStoreItem = megaPackStoreItem;
		this.listener = listener;
		
		shouldKeepInViewChain = false;
	}
	
	/** Overriding these methods to show extra info **/
	@Override
	public void setupButtonWithAward(RelativeLayout buttonLayout, StoreItem item)
	{
		// The superclass fills the button first, and the item text it writes is then overwritten
		// with the store description, so this call must stay before the setText.
		super.setupButtonWithAward(buttonLayout, item);
		
		// modify text
		((TextView) buttonLayout.findViewById(R.id.item_text)).setText(megaPackStoreItem.getStoreDescription());
	}
	
	@Override
	protected void willTryBuy()
	{
		super.willTryBuy();
		
		// hide the popup
		hideView();
	}
	
	@Override
	public void didLoadView()
	{
		super.didLoadView();
		
		// get views to modify
		RelativeLayout megaPackStoreItemLayout = (RelativeLayout) relativeLayout.findViewById(R.id.mega_pack_store_item);
		TextView priceTextView = (TextView) megaPackStoreItemLayout.findViewById(R.id.item_price);
		View buyButton = relativeLayout.findViewById(R.id.mega_pack_buy_button);
		
		// fix scaling & margins
		fixTextViewScalingAndMargins(priceTextView);
		fixTextViewScalingAndMargins((TextView) megaPackStoreItemLayout.findViewById(R.id.item_text));
		fixViewPaddings(megaPackStoreItemLayout.findViewById(R.id.item_text));
		fixViewScalingAndMargins(megaPackStoreItemLayout.findViewById(R.id.item_icon));
		fixViewMargins(buyButton);
		
		// setup the item
		setupButtonWithAward(megaPackStoreItemLayout, megaPackStoreItem);
		
		// check if we have a discount
		String priceRef = IABManager.getInstance().getSkuPrice("com.obroria.retonovelas.megapack");
		String price = IABManager.getInstance().getSkuPrice("com.obroria.retonovelas.megapack.descuento");
		
		// Different price strings mean a discount. For example, regular "4,99" against discounted
		// "2,99" turns the current price dark red, moves it down and adds the regular price struck
		// out. Equal strings leave the layout as loaded.
		if(!price.equals(priceRef))
		{
			// change price color
			priceTextView.setTextColor(0xFF900000);
			
			// fix position & scaling of the old price text view and move it to the price icon
			TextView referenceTextView = (TextView) relativeLayout.findViewById(R.id.mega_pack_old_price_text_view);
			
			fixTextViewScalingAndMargins(referenceTextView);
			// The old-price view must leave its current parent before addView, because an Android
			// view can have only one parent.
			relativeLayout.removeView(referenceTextView);
			((RelativeLayout) megaPackStoreItemLayout.findViewById(R.id.item_icon_w_price)).addView(referenceTextView);
			
			// move price down
			((RelativeLayout.LayoutParams) megaPackStoreItemLayout.findViewById(R.id.item_price).getLayoutParams()).topMargin = (int) (78.0f * activity.getRelativeScalePX());
			
			// set text & strike out
			referenceTextView.setText(priceRef, TextView.BufferType.SPANNABLE);
			// With BufferType.SPANNABLE the text comes back as a Spannable, so the cast holds. The
			// strike covers the whole regular price string.
			Spannable spannable = (Spannable) referenceTextView.getText();
			if (spannable != null)
				spannable.setSpan(STRIKE_THROUGH_SPAN, 0, priceRef.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		// set up buy button
		buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				// tryBuy runs first so the item's in-progress flag is already set when the popup
				// is hidden and willFadeOutView checks it.
				megaPackStoreItem.tryBuy(false);
				willTryBuy();
			}
		});
	}
	
	@Override
	public void willFadeOutView()
	{
		// While a purchase is pending, completion is reported by MegaPackStoreItem when the
		// attempt ends or its award popup fades, so it is not reported twice.
		super.willFadeOutView();
		
		// check if the megapack store item isn't in an in-progress state
		if(!megaPackStoreItem.isPurchaseAttemptInProgress())
			listener.megaPackOfferDone();
	}
}
