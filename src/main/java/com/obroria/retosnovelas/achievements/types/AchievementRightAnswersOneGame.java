/*
 * Achievement for reaching a number of right answers within one game. The constructor sets the
 * target and the NUM_ANSWERS_RIGHT_ONE_GAME track type for the inherited tracking.
 */
package com.obroria.retosnovelas.achievements.types;

import android.content.SharedPreferences;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.achievements.Achievement;

public class AchievementRightAnswersOneGame extends Achievement{

    public AchievementRightAnswersOneGame(RetosActivity activity, SharedPreferences pref,int num,String index) {
        super(activity, pref);
        this.trackTarget = num;
        this.index = index;

        id = "one_game_right_"+num;
        // Unlike the cumulative variant, the number is printed without comma grouping in both the
        // title and the description.
        title = num+" "+activity.getString(R.string.achievement_right_one_game_title_post);
        description = activity.getString(R.string.achievement_right_one_game_desc_pre)+" "+num+" "+activity.getString(R.string.achievement_right_one_game_desc_post);

        trackType = "NUM_ANSWERS_RIGHT_ONE_GAME";
    }
}
