/*
 * Coin-multiplier bonus whose state lives in the CoinsManager singleton; each call reads it
 * afresh, so nothing is stored here.
 */
package com.obroria.retosnovelas.powerups;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.coins.CoinsManager;

public class PowerupExtraCoins extends Powerup
{
    public PowerupExtraCoins(RetosActivity activity)
    {
        super(activity);
    }

    public int getIconResourceID()
    {
        return R.drawable.rn_slotmachine_iconcoinplus;
    }

    public String getDescription() {
        String ret;
        CoinsManager coinManager = CoinsManager.getInstance();
        // Exact float comparison: only a factor of exactly 2.0 gives the 100 percent text, and any
        // other factor falls back to the 50 percent text.
        if ( coinManager.getMultiplyFactor() == 2.0f ) {
            ret = activity.getString(R.string.powerup_extra_coins_100_percent);
        }
        else {
            ret = activity.getString(R.string.powerup_extra_coins_50_percent);
        }
        return ret;
    }

    public int getDurationLeft() {
        // Dividing by 1000 with truncation turns a remaining value of 2500 into 2.
        return (int) (CoinsManager.getInstance().getCoinMultiplyTimeRemaining() / 1000);
    }

    public boolean isActive() {
        return CoinsManager.getInstance().hasCoinMultiply();
    }
}
