/*
 * Temporary unlimited-hearts bonus whose state comes from the HeartsManager singleton.
 */
package com.obroria.retosnovelas.powerups;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.hearts.HeartsManager;

public class PowerupUnlimitedTemporalHearts extends Powerup
{
    public PowerupUnlimitedTemporalHearts(RetosActivity activity)
    {
        super(activity);
    }

    public int getIconResourceID()
    {
        return R.drawable.rn_slotmachine_iconheart;
    }

    public String getDescription() {
        return activity.getString(R.string.powerup_infinite_hearts);
    }

    public int getDurationLeft() {
        // Remaining duration is the time until the next heart, divided by 1000 and truncated, so
        // 59999 gives 59.
        return (int) (HeartsManager.getInstance().timeForNextHeart() / 1000);
    }

    public boolean isActive() {
        return HeartsManager.getInstance().hasTemporalUnlimitedHearts();
    }
}
