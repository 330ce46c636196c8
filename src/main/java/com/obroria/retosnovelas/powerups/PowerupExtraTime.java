/*
 * Extra-time bonus backed by the PoolGameParams singleton; every getter reads that singleton on
 * each call.
 */
package com.obroria.retosnovelas.powerups;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.game.pool.PoolGameParams;

public class PowerupExtraTime extends Powerup
{
    public PowerupExtraTime(RetosActivity activity)
    {
        super(activity);
    }

    public int getIconResourceID()
    {
        return R.drawable.rn_slotmachine_iconclock;
    }

    public String getDescription() {
        // String concatenation: an extra time of 10 yields "10 " followed by the localized suffix.
        return PoolGameParams.getInstance().getExtraTime() + " " + activity.getString(R.string.powerup_extra_seconds_post);
    }

    public int getDurationLeft() {
        // Integer truncation after dividing by 1000, so 4999 reports 4.
        return (int) (PoolGameParams.getInstance().getExtraTimeAwardTimeLeft() / 1000);
    }

    public boolean isActive() {
        return PoolGameParams.getInstance().hasExtraTime();
    }
}
