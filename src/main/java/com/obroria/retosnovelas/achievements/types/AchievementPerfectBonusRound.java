/*
 * Counter-based achievement for perfect bonus rounds. The constructor only sets the target and the
 * track type handed to the inherited tracking, plus the id, title and description.
 */
package com.obroria.retosnovelas.achievements.types;

import android.content.SharedPreferences;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.achievements.Achievement;

public class AchievementPerfectBonusRound extends Achievement{
    public AchievementPerfectBonusRound(RetosActivity activity, SharedPreferences pref,int num,String index) {
        super(activity, pref);
        this.trackTarget = num;
        this.index = index;

        id = "perfect_bonus_"+num;
        // The title depends on which band the target falls in: up to 10, 11 to 50, 51 to 100, or
        // above 100. A target of 25 gets the second title.
        if(num<=10)
            title = "De tin marín";
        else if(num<=50)
            title = "De do pingüe";
        else if(num<=100)
            title = "Cucara macara";
        else
            title = "Títere fue";

        description = activity.getString(R.string.achievement_perfect_bonus_round_desc_pre)+" "+num+" "+activity.getString(R.string.achievement_perfect_bonus_round_desc_post);

        trackType = "NUM_PERFECT_BONUS_ROUND";
    }
}
