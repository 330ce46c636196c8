/*
 * Builds the coin store popup with four fixed coin packs, plus either a Tapjoy banner or a layout
 * rearranged to do without it, then reports the screen to Flurry and Google Analytics. Pack
 * buttons go through the base setupButtonWithAward directly, while the overridden version here
 * also fills in the item's description text. Tapping the Tapjoy banner closes the store and opens
 * an offer wall shortly afterwards.
 */
package com.obroria.retosnovelas.coins;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.ads.SuperSonicAdsProvider;
import com.obroria.retosnovelas.analytics.AnalyticsManager;
import com.obroria.retosnovelas.store.StoreItem;
import com.obroria.retosnovelas.store.StoreViewController;
import com.tapjoy.TapjoyConnect;

import java.util.HashMap;

public class CoinsStoreViewController extends StoreViewController {

    public CoinsStoreViewController(final RetosActivity activity) {
        // Amazon builds use a separate layout resource.
        super(activity, activity.getResources().getBoolean(R.bool.amazon_build) ? R.layout.store_coins_no_tapjoy : R.layout.store_coins);
        this.shouldKeepInViewChain = false;
    }

    @Override
    public void didLoadView() {
        super.didLoadView();

        // The packs map indexes 0 to 3 to 3000, 7000, 20000 and 45000 coins, each with its own
        // SKU; the index must stay within 0 to 3 for CoinsStoreItem's icon lookups.
        this.setupPackButton((RelativeLayout) this.relativeLayout.findViewById(R.id
                .coins_store_buypack1), new CoinsStoreItem(this.activity, 0, 3000,
                "com.obroria.retonovelas.coins_5"));
        this.setupPackButton((RelativeLayout) this.relativeLayout.findViewById(R.id
                .coins_store_buypack2), new CoinsStoreItem(this.activity, 1, 7000,
                "com.obroria.retonovelas.coins_6"));
        this.setupPackButton((RelativeLayout) this.relativeLayout.findViewById(R.id
                .coins_store_buypack3), new CoinsStoreItem(this.activity, 2, 20000,
                "com.obroria.retonovelas.coins_7"));
        this.setupPackButton((RelativeLayout) this.relativeLayout.findViewById(R.id
                .coins_store_buypack4), new CoinsStoreItem(this.activity, 3, 45000,
                "com.obroria.retonovelas.coins_8"));

        // Without a Tapjoy connection the Tapjoy item is hidden and the banner is centred in its
        // place.
        if (TapjoyConnect.getTapjoyConnectInstance() == null) {

            // The null check lets layouts without this banner skip the rearrangement.
            if (this.relativeLayout.findViewById(R.id.coins_store_iab_banner) != null) {
                ((RelativeLayout.LayoutParams)relativeLayout.findViewById(R.id.coins_store_iab_banner).getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
                ((RelativeLayout.LayoutParams)relativeLayout.findViewById(R.id.coins_store_iab_banner).getLayoutParams()).addRule(RelativeLayout.ABOVE, 0);

                this.relativeLayout.findViewById(R.id.coins_store_tapjoy_banner_item).setVisibility(View.GONE);
                ((RelativeLayout.LayoutParams)relativeLayout.findViewById(R.id.store_cancel).getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.coins_store_iab_banner);
            }
        } else {
            this.setupTapjoyBannerButton();
        }
        final HashMap<String, String> parameters = AnalyticsManager.getInstance().makeDefaultHashMap();
        // allItemsValid comes from the base store and is logged as "true" or "false" text.
        parameters.put("iab_activo", this.allItemsValid + "");
        FlurryAgent.logEvent("tienda_monedas", parameters);

        // The cast requires the activity to be a NovelasActivity; any other RetosActivity would
        // fail here.
        Tracker t = ((NovelasActivity)activity).getTracker(NovelasActivity.TrackerName.APP_TRACKER);
        t.setScreenName("tienda_monedas");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public void setupButtonWithAward(final RelativeLayout buttonLayout, final StoreItem item) {
        super.setupButtonWithAward(buttonLayout, item);

        final TextView description = (TextView) buttonLayout.findViewById(R.id.item_text);
        if (description != null) {
            description.setText(item.getStoreDescription());
        }
    }

    private void setupPackButton(final RelativeLayout packButton, final CoinsStoreItem item) {
        // Calls the base version and bypasses this class's override, so packs get no description
        // text from it.
        super.setupButtonWithAward(packButton, item);

        this.fixTextViewScalingAndMargins((TextView) packButton.findViewById(R.id.item_price));
        this.fixViewScalingAndMargins(packButton);
    }

    private void setupTapjoyBannerButton() {
        final RelativeLayout tapjoyBanner = (RelativeLayout) this.relativeLayout.findViewById(R.id.coins_store_tapjoy_banner_item);
        if (tapjoyBanner != null) {
            this.fixTextViewScalingAndMargins((TextView) tapjoyBanner.findViewById(R.id.item_text));
            this.fixViewPaddings(tapjoyBanner.findViewById(R.id.item_text));
            this.fixViewScalingAndMargins(tapjoyBanner.findViewById(R.id.item_icon));
            ((TextView) tapjoyBanner.findViewById(R.id.item_text)).setText(R.string.coins_store_tapjoy_description);
            tapjoyBanner.findViewById(R.id.item_icon).setBackgroundResource(R.drawable.rn_store_coin0t);
            ((RelativeLayout.LayoutParams)tapjoyBanner.findViewById(R.id.item_icon).getLayoutParams()).topMargin = (int)(17f * tapjoyBanner
                    .getResources().getDisplayMetrics().density);
            ((RelativeLayout.LayoutParams)tapjoyBanner.findViewById(R.id.item_icon_w_price).getLayoutParams()).leftMargin = (int)(30f * tapjoyBanner
                    .getResources().getDisplayMetrics().density);

            tapjoyBanner.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    // The store is hidden first and the offer wall follows 400 ms later on the
                    // view's handler; nothing opens if SuperSonicAdsProvider has no instance.
                    CoinsStoreViewController.this.hideView();
                    CoinsStoreViewController.this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (SuperSonicAdsProvider.getInstance() != null) {
                                SuperSonicAdsProvider.getInstance().showOfferWall();
                            }
                        }
                    }, 400);
                }
            });
        }
    }
}
