/*
 * Achievement that counts right answers to super questions. It is configured entirely in the
 * constructor with a target, the NUM_SUPER_QUESTIONS_RIGHT track type, an id and texts.
 */
package com.obroria.retosnovelas.achievements.types;

import android.content.SharedPreferences;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.achievements.Achievement;

public class AchievementSuperQuestionsRight extends Achievement{
    public AchievementSuperQuestionsRight(RetosActivity activity, SharedPreferences pref,int num,String index) {
        super(activity, pref);        this.trackTarget = num;
        this.index = index;

        id = "super_question_"+num;
        // There are three title bands: up to 10, 11 to 50, and anything above 50. A target of 100
        // gets the third title, while the id stays super_question_100.
        if(num<=10)
            title = activity.getString(R.string.achievement_super_question_10);
        else if(num<=50)
            title = activity.getString(R.string.achievement_super_question_50);
        else
            title = activity.getString(R.string.achievement_super_question_100);

        description = activity.getString(R.string.achievement_right_super_question_desc_pre)+" "+num+" "+activity.getString(R.string.achievement_right_super_question_desc_post);

        trackType = "NUM_SUPER_QUESTIONS_RIGHT";
    }
}
