/*
 * Achievement that counts slot machine rewards. The constructor only sets the target, the track
 * type, the id and the localized texts.
 */
package com.obroria.retosnovelas.achievements.types;

import android.content.SharedPreferences;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.achievements.Achievement;

public class AchievementSlotMachinesRewards extends Achievement{
    public AchievementSlotMachinesRewards(RetosActivity activity, SharedPreferences pref,int num,String index) {
        super(activity, pref);
        this.trackTarget = num;
        this.index = index;

        id = "slot_machine_"+num;
        // There are only two titles: targets up to 10 use the first, and any larger target, such
        // as 50 or 100, uses the second.
        if(num<=10)
            title = activity.getString(R.string.achievement_slot_machine_10);
        else
            title = activity.getString(R.string.achievement_slot_machine_50);

        description = activity.getString(R.string.achievement_slot_machine_desc_pre)+" "+num+" "+activity.getString(R.string.achievement_slot_machine_desc_post);

        trackType = "NUM_SLOT_MACHINE_REWARDS";
    }
}
