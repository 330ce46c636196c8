/*
 * Achievement for a running total of right answers. The constructor sets the target and the
 * NUM_ANSWERS_RIGHT_ACUM track type for the inherited tracking.
 */
package com.obroria.retosnovelas.achievements.types;

import android.content.SharedPreferences;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.achievements.Achievement;

public class AchievementRightAnswersAcum extends Achievement{

    public AchievementRightAnswersAcum(RetosActivity activity, SharedPreferences pref,int num,String index) {
        super(activity, pref);
        this.trackTarget = num;
        this.index = index;

        id = "acum_right_"+num;
        // The title and description show the target through getIntWithComma, while the id keeps
        // the raw number, as in acum_right_1000.
        title = activity.getString(R.string.achievement_right_acum_title_pre)+" "+getIntWithComma(num);
        description = activity.getString(R.string.achievement_right_acum_desc_pre)+" "+getIntWithComma(num)+" "+activity.getString(R.string.achievement_right_acum_desc_post);

        trackType = "NUM_ANSWERS_RIGHT_ACUM";
    }

}
