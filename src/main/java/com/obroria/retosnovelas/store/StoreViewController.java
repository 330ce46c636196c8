/*
 * Base screen for stores. Subclasses call setupButtonWithAward for each item layout to fill in its
 * price and icon and wire its buy click. didLoadView sets up the optional cancel button and the
 * ads disclaimer. allItemsValid starts true and turns false once any configured item has no price.
 */
package com.obroria.retosnovelas.store;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.ViewController;
import com.obroria.retos.ads.AdsManager;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;

public abstract class StoreViewController extends ViewController
{
	protected TextView disclaimerText;
	protected boolean allItemsValid = true;
	
	public StoreViewController(RetosActivity activity, int layoutResourceId) {
		super(activity, layoutResourceId);
	}
	
	
	/**
	 * Se llama desde los hijos, para configurar el boton de compra de un item
	 */
	public void setupButtonWithAward(RelativeLayout layout, final StoreItem storeItem)
	{
		// Precio
		TextView priceTextView = ((TextView)layout.findViewById(R.id.item_price));
		// getPrice may return an empty string, which leaves the label blank and disables the item
		// below.
		String price = storeItem.getPrice();
		priceTextView.setText(price);
		
		// Icono de store
		final View iconView = layout.findViewById(R.id.item_icon);
		int iconID = storeItem.getStoreIcon();
		iconView.setBackgroundResource(iconID);
		
		// Agregar botón de compra
		layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				NovelasActivity.playDefaultButtonSound();
				
				// Buying needs an active or connecting network; otherwise a toast is shown and no
				// purchase starts.
				ConnectivityManager connectivityManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
				boolean isConnected = (networkInfo != null && networkInfo.isConnectedOrConnecting());
				if (isConnected)
				{
					// isVisible comes from ViewController, so clicks while the store is hidden are
					// ignored. willTryBuy runs after tryBuy, as a hook for subclasses.
					if (isVisible) {
						storeItem.tryBuy(false);
						willTryBuy();
					}
				}
				else {
					Toast.makeText(activity.getBaseContext(), "No hay una conexion a internet disponible, intentalo de nuevo.", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
		if (storeItem.isAvailable())
		{
			layout.setEnabled(true);
			iconView.getBackground().setAlpha(255);
		}
		else
		{
			layout.setEnabled(false);
			// Disabled items keep their icon at alpha 80 out of 255, about 31% opacity.
			iconView.getBackground().setAlpha(80);
			allItemsValid = false;
		}
		
	}
	
	
	protected void willTryBuy() {
		// Nada
	}
	
	
	@Override
	public void didLoadView()
	{
		super.didLoadView();
		
		// Disclaimer
		disclaimerText = ((TextView)relativeLayout.findViewById(R.id.store_disclaimer_text));
		
		// The cancel button is optional in the layout; when present, it hides this store.
		if (relativeLayout.findViewById(R.id.store_cancel) != null)
		{
			fixViewScalingAndMargins(relativeLayout.findViewById(R.id.store_cancel));
			relativeLayout.findViewById(R.id.store_cancel).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					NovelasActivity.playDefaultButtonSound();
					hideView();
				}
			});
		}
		
		if (disclaimerText != null)
		{
			// Once no-ads has been purchased, the disclaimer is removed from the layout; otherwise
			// it is scaled like the other views.
			if (AdsManager.getInstance().hasPurchasedNoAds())
			{
				// Ya compro sin anuncios, eliminar el disclaimer
				relativeLayout.removeView(relativeLayout.findViewById(R.id.store_disclaimer_text));
			}
			else
			{
				fixTextViewScalingAndMargins((TextView)relativeLayout.findViewById(R.id.store_disclaimer_text));
			}
		}
	}
}
