/*
 * Popup that shows the subscription's store description, ending in its price, with buy and cancel
 * buttons. didLoadView wires both buttons to a SubscriptionStoreItem created for this popup. Each
 * click plays the default button sound first, and the views are then rescaled for the screen.
 */
package com.obroria.retosnovelas.albums.weeklyoffer;

import android.view.View;
import android.widget.TextView;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.ViewController;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;

public class SubscriptionOfferViewController extends ViewController {

	public SubscriptionOfferViewController(RetosActivity activity) {
		super(activity, R.layout.suscription_offer);
	}

	@Override
	public void didLoadView() {
		super.didLoadView();

		final SubscriptionStoreItem subscription = new SubscriptionStoreItem(activity);

		View buyButton = relativeLayout.findViewById(R.id.suscription_details_nextbutton);
		View cancelButton = relativeLayout.findViewById(R.id.suscription_details_cancelbutton);
		TextView textView = (TextView) relativeLayout.findViewById(R.id.suscription_details_text);

		// The text comes from SubscriptionStoreItem.getStoreDescription, which appends the store
		// price to a fixed string.
		String spannedText = subscription.getStoreDescription();
		textView.setText(spannedText);

		buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				NovelasActivity.playDefaultButtonSound();
				// Buying hands control to the store item and leaves the popup visible; only cancel
				// calls hideView.
				subscription.tryBuy(false);
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NovelasActivity.playDefaultButtonSound();
				hideView();
			}
		});

		fixViewScalingAndMargins(buyButton);
		fixViewScalingAndMargins(cancelButton);
		fixTextViewScalingAndMargins(textView);
	}
}
