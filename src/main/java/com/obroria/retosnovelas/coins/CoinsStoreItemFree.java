/*
 * A zero-price coin pack that completes without payment and marks the free item used, so
 * CoinsManager.openCoinStore stops choosing the tutorial store afterwards.
 */
package com.obroria.retosnovelas.coins;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;

public class CoinsStoreItemFree extends CoinsStoreItem {
    public CoinsStoreItemFree(final RetosActivity activity, final int index, final int numCoins) {
        super(activity, index, numCoins, "");
    }

    @Override
    public int getStoreIcon() {
        return R.drawable.rn_store_coin0;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String getPrice() {
        // The empty price skips the purchase log in doAward and rules out Telcel.
        return "";
    }

    @Override
    public void doAward() {
        super.doAward();
        CoinsManager.getInstance().consumeFreeCoinsItemInStore();
    }

    protected void startPurchase() {
        this.purchaseDone();
    }
}
