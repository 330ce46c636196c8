/*
 * Defines the store item for unlimited hearts. It supplies the item's text and icons from
 * resources and a fixed SKU string. On award it turns on permanent unlimited hearts through
 * HeartsManager and logs a purchase event to Flurry. The item sets shouldConsume to false and
 * reports no moving sparkles.
 */
package com.obroria.retosnovelas.hearts;

import com.flurry.android.FlurryAgent;
import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.analytics.AnalyticsManager;
import com.obroria.retosnovelas.store.StoreItem;

public class HeartUnlimitedStoreItem extends StoreItem
{
    public HeartUnlimitedStoreItem(RetosActivity activity)
    {
        super(activity);
        shouldConsume = false;
    }

    @Override
    public String getStoreDescription()
    {
        return activity.getString(R.string.heart_unlimited_store_description);
    }

    @Override
    public String getAwardDescription()
    {
        return activity.getString(R.string.heart_unlimited_award);
    }

    @Override
    public int getStoreIcon()
    {
        return R.drawable.rn_store_heartinf;
    }

    @Override
    public int getAwardIcon()
    {
        return R.drawable.rn_store_boughtheartinf;
    }

    @Override
    public void doAward()
    {
        // awardPermanentUnlimitedHearts also turns off ads, sets the album subscription if it was
        // not set, stores the permanent flag and notifies hearts observers directly.
        HeartsManager.getInstance().awardPermanentUnlimitedHearts();
        FlurryAgent.logEvent(
                "compra_corazones_ilimitados",
                AnalyticsManager.getInstance().makeDefaultHashMap());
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
        return "com.obroria.retonovelas.hearts_unlimited";
    }
}
