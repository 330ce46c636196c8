/*
 * Describes one purchasable coin pack: its SKU, its coin count and a position index from 0 to 3
 * that picks its icons and sparkle count. When the store completes the pack, doAward logs paid
 * purchases to Flurry and adds the coins through CoinsManager, which then notifies observers such
 * as the coin button.
 */
package com.obroria.retosnovelas.coins;

import com.flurry.android.FlurryAgent;
import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.analytics.AnalyticsManager;
import com.obroria.retosnovelas.data.params.NovelasParams;
import com.obroria.retosnovelas.store.StoreItem;

import java.util.HashMap;

public class CoinsStoreItem extends StoreItem {
    private String sku;
    private int numCoins;
    private int index;
    /**
     * Indexed directly by index, so only 0 to 3 are valid; an index of 4 would throw
     * ArrayIndexOutOfBoundsException in getAwardIcon.
     */
    private int[] awardIcons = new int[]{R.drawable.rn_store_boughtcoin1,
            R.drawable.rn_store_boughtcoin2, R.drawable.rn_store_boughtcoin3,
            R.drawable.rn_store_boughtcoin4};

    public CoinsStoreItem(final RetosActivity activity, final int index, final int numCoins,
            final String sku) {
        super(activity);
        this.index = index;
        this.sku = sku;
        this.numCoins = numCoins;

        final NovelasParams params = ((NovelasParams) activity.params);
        // Telcel is offered only for a Telcel build whose SKU map is non-empty and contains this
        // SKU, and only when the price is non-empty. getPrice runs from the constructor, so a
        // subclass override already applies here.
        this.shouldOfferTelcel = params.isTelcel && !params.telcelSkus.isEmpty() &&
                !this.getPrice().equalsIgnoreCase("") && params.telcelSkus.containsKey(this
                .getSKU());
    }

    public String getSKU() {
        return this.sku;
    }

    public String getStoreDescription() {
        return "" + this.numCoins;
    }

    public String getAwardDescription() {
        return this.activity.getString(R.string.coins_store_award_pre) + " " + this.numCoins + " "
                + this.activity.getString(R.string.coins_store_award_post);
    }

    public int getStoreIcon() {
        // Any index above 2 falls through to the fourth icon.
        return (this.index == 0) ? R.drawable.rn_store_coin1 : (this.index == 1) ? R.drawable
                .rn_store_coin2 : (this.index == 2) ? R.drawable.rn_store_coin3 : R.drawable
                .rn_store_coin4;
    }

    public int getAwardIcon() {
        return this.awardIcons[this.index];
    }

    public void doAward() {
        // Only items with a price are logged as purchases.
        if (this.getPrice() != null && !this.getPrice().equalsIgnoreCase("")) {
            final HashMap<String, String> parameters = AnalyticsManager.getInstance()
                    .makeDefaultHashMap();
            parameters.put("monedas_compradas", "" + this.numCoins);
            FlurryAgent.logEvent("compra_monedas", parameters);
        }
        final CoinsManager coinsManager = CoinsManager.getInstance();
        coinsManager.awardCoins(this.numCoins);
    }

    public int getNumMovingSparkles(){
        // Gives 5, 10 or 15 sparkles for indexes 0 to 2, and 20 for index 3 or higher.
        return (this.index == 0) ? 5 : (this.index == 1) ? 10 : (this.index == 2) ? 15 : 20;
    }

    public boolean getIsSideLeftForMovingSparkles(){
        return false;
    }
}
